/*
 * Gives the SpacesListViewModel entry from KeyModule the same string key, so both modules' entries
 * line up under one name.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind SpacesListViewModel's @LazyClassKey in SpacesListViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class SpacesListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.spaces.SpacesListViewModel";

  /**
   * Refers to the view model by type, tying the class to this key.
   */
  @KeepFieldType
  SpacesListViewModel keepFieldType;
}
