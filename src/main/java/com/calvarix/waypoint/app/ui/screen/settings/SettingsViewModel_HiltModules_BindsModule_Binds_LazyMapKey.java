/*
 * Keeps SettingsViewModel's map key as a class-name string next to a field typed with that class.
 */
package com.calvarix.waypoint.app.ui.screen.settings;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind SettingsViewModel's @LazyClassKey in SettingsViewModel_HiltModules.BindsModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.settings.SettingsViewModel";

  /**
   * Never read here; held only for its declared type.
   */
  @KeepFieldType
  SettingsViewModel keepFieldType;
}
