/*
 * Registers CreateSpaceModalViewModel in Hilt's view model map: BindsModule maps its class key to
 * the view model bound as a ViewModel, and KeyModule adds the same class key to the key set.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateSpaceModalViewModel_HiltModules {
  private CreateSpaceModalViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateSpaceModalViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateSpaceModalViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateSpaceModalViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true, so the entry only marks that this class key is present.
      return true;
    }
  }
}
