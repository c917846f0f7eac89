/*
 * Gives the SpaceSharingViewModel entry from KeyModule the same string key, so both modules'
 * entries line up under one name.
 */
package com.calvarix.waypoint.app.ui.screen.sharing;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind SpaceSharingViewModel's @LazyClassKey in SpaceSharingViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class SpaceSharingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.sharing.SpaceSharingViewModel";

  /**
   * Refers to the view model by type, tying the class to this key.
   */
  @KeepFieldType
  SpaceSharingViewModel keepFieldType;
}
