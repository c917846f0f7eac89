/*
 * Pairs the class's full name, held as a plain string, with a field typed as MainViewModel, so the
 * type is also referenced directly.
 */
package com.calvarix.waypoint.app;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind MainViewModel's @LazyClassKey in MainViewModel_HiltModules.BindsModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.MainViewModel";

  @KeepFieldType
  MainViewModel keepFieldType;
}
