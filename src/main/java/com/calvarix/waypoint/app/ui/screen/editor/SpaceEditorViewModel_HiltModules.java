/*
 * Registers SpaceEditorViewModel with Hilt's ViewModel maps through two modules. KeyModule adds a
 * true flag under the class key in the key set. BindsModule maps that same class key to the
 * ViewModel, typed as ViewModel. A lookup needs both entries, so the two keys must name the same
 * class.
 */
package com.calvarix.waypoint.app.ui.screen.editor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SpaceEditorViewModel_HiltModules {
  /**
   * The private constructor keeps this class a holder for its nested modules only.
   */
  private SpaceEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SpaceEditorViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SpaceEditorViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SpaceEditorViewModel vm);
  }
}
