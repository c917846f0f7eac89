/*
 * The fully qualified AccountViewModel name is kept as a string, and alongside it sits a field
 * typed as that class, so the class is referenced directly too.
 */
package com.calvarix.waypoint.app.ui.screen.account;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind AccountViewModel's @LazyClassKey in AccountViewModel_HiltModules.BindsModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.account.AccountViewModel";

  @KeepFieldType
  AccountViewModel keepFieldType;
}
