package com.calvarix.waypoint.app.ui.screen.invitations;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind InvitationReceivedViewModel's @LazyClassKey in InvitationReceivedViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class InvitationReceivedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.invitations.InvitationReceivedViewModel";

  @KeepFieldType
  InvitationReceivedViewModel keepFieldType;
}
