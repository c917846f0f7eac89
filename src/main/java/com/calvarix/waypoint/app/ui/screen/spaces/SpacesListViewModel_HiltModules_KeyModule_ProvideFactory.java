/*
 * Wraps KeyModule.provide as a Factory<Boolean>: create always returns the one holder instance,
 * and get boxes the static provide's true into a Boolean.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import dagger.internal.Factory;

public final class SpacesListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SpacesListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Called directly when no factory object is needed.
   */
  public static boolean provide() {
    return SpacesListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SpacesListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SpacesListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
