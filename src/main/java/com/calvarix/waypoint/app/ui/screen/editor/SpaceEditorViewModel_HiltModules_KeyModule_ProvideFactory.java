/*
 * Gives KeyModule's true flag to Dagger as a Factory. create() returns one shared instance, kept
 * in a nested holder class.
 */
package com.calvarix.waypoint.app.ui.screen.editor;

import dagger.internal.Factory;

public final class SpaceEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive true from provide() into the Boolean that Factory requires.
    return provide();
  }

  public static SpaceEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SpaceEditorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only on the first create() call and runs that initialization
   * once, so INSTANCE is built a single time without explicit locking.
   */
  private static final class InstanceHolder {
    private static final SpaceEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SpaceEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
