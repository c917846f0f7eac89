/*
 * Registers InvitationsViewModel in Hilt's ViewModel maps. KeyModule contributes a true flag keyed
 * by the class to the key set, and BindsModule maps the same class key to the ViewModel, typed as
 * ViewModel. The two entries must use the same class key for lookup to work.
 */
package com.calvarix.waypoint.app.ui.screen.invitations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InvitationsViewModel_HiltModules {
  private InvitationsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InvitationsViewModel.class)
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
    @LazyClassKey(InvitationsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(InvitationsViewModel vm);
  }
}
