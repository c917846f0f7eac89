/*
 * get() boxes the boolean returned by the static provide(), which only delegates to
 * MainViewModel_HiltModules.KeyModule.provide(). The single instance sits in a nested holder class
 * and is created when create() first touches it.
 */
package com.calvarix.waypoint.app;

import dagger.internal.Factory;

/**
 * Stateless, so every create() returns one shared instance, and get() always yields true.
 */
public final class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MainViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
