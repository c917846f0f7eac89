/*
 * Registers BugReportViewModel with Hilt's view-model maps under its class key. KeyModule adds
 * that key to the key set, and BindsModule maps the same key to the injected instance typed as
 * ViewModel.
 */
package com.calvarix.waypoint.app.ui.bugreport;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BugReportViewModel_HiltModules {
  private BugReportViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BugReportViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value only marks that the key is present.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BugReportViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BugReportViewModel vm);
  }
}
