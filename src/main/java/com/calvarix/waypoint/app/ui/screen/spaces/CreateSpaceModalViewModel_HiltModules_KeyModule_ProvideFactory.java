/*
 * Exposes KeyModule.provide as a Dagger Factory<Boolean>: create returns one shared instance, and
 * get delegates to the static provide, which returns the module's true.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import dagger.internal.Factory;

public final class CreateSpaceModalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateSpaceModalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateSpaceModalViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the single instance until create first runs, through the JVM's lazy
   * class initialization.
   */
  private static final class InstanceHolder {
    private static final CreateSpaceModalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateSpaceModalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
