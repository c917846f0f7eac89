/*
 * Carries the same name string as the BindsModule key, so both modules key CreditBarViewModel
 * under one name; the typed field refers to the class itself.
 */
package com.calvarix.waypoint.app.ui.component;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind CreditBarViewModel's @LazyClassKey in CreditBarViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class CreditBarViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.component.CreditBarViewModel";

  @KeepFieldType
  CreditBarViewModel keepFieldType;
}
