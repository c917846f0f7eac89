/*
 * Registers SpacesListViewModel in Hilt's view model map: BindsModule binds the concrete view
 * model as a ViewModel under its class key, and KeyModule puts that same key into the key set.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SpacesListViewModel_HiltModules {
  private SpacesListViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SpacesListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SpacesListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SpacesListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
