/*
 * Gives the CreateSpaceModalViewModel entry from KeyModule the same string key, so both modules'
 * entries line up under one name.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind CreateSpaceModalViewModel's @LazyClassKey in CreateSpaceModalViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class CreateSpaceModalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.spaces.CreateSpaceModalViewModel";

  /**
   * Refers to the view model by type, tying the class to this key.
   */
  @KeepFieldType
  CreateSpaceModalViewModel keepFieldType;
}
