/*
 * Adapts KeyModule.provide to Dagger's Factory<Boolean> interface: create returns a lazily built
 * singleton, and get forwards to the static provide.
 */
package com.calvarix.waypoint.app.ui.widget;

import dagger.internal.Factory;

public final class WidgetConfigureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive true, so callers always receive Boolean.TRUE.
    return provide();
  }

  public static WidgetConfigureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WidgetConfigureViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final WidgetConfigureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WidgetConfigureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
