package com.calvarix.waypoint.app.ui.screen.invitations;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind InvitationsViewModel's @LazyClassKey in InvitationsViewModel_HiltModules.BindsModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class InvitationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.invitations.InvitationsViewModel";

  @KeepFieldType
  InvitationsViewModel keepFieldType;
}
