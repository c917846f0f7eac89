/*
 * Registers WidgetConfigureViewModel for Hilt: BindsModule exposes the view model as a ViewModel
 * in the map keyed by its class, while KeyModule adds the same class key, with value true, to the
 * key set.
 */
package com.calvarix.waypoint.app.ui.widget;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The private constructor keeps this holder of nested modules from being instantiated.
 */
public final class WidgetConfigureViewModel_HiltModules {
  private WidgetConfigureViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WidgetConfigureViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(WidgetConfigureViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WidgetConfigureViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
