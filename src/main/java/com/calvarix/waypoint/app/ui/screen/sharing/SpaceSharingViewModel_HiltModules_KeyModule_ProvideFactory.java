package com.calvarix.waypoint.app.ui.screen.sharing;

import dagger.internal.Factory;

/**
 * Wraps KeyModule.provide as a Dagger factory of Boolean, so every get call returns the same boxed
 * true.
 */
public final class SpaceSharingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SpaceSharingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SpaceSharingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom creates the one shared instance only when create is first called, with the
   * JVM guarding class initialisation.
   */
  private static final class InstanceHolder {
    private static final SpaceSharingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SpaceSharingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
