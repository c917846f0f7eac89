/*
 * Adds InvitationReceivedViewModel to Hilt's ViewModel maps. KeyModule puts a true flag under the
 * class key into the key set, and BindsModule maps the same key to the ViewModel, typed as
 * ViewModel. Hilt needs both entries to find this ViewModel, so both annotations must name the
 * same class.
 */
package com.calvarix.waypoint.app.ui.screen.invitations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InvitationReceivedViewModel_HiltModules {
  private InvitationReceivedViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InvitationReceivedViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key matters here; the value is always true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InvitationReceivedViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(InvitationReceivedViewModel vm);
  }
}
