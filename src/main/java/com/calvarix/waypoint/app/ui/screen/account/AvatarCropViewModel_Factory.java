/*
 * Supplies AvatarCropViewModel objects. The constructor keeps providers for a Context, a
 * SettingsDataStore and a WayPointApi, and get() fetches one value from each and passes them to
 * the AvatarCropViewModel constructor through newInstance.
 */
package com.calvarix.waypoint.app.ui.screen.account;

import android.content.Context;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.remote.WayPointApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvatarCropViewModel_Factory implements Factory<AvatarCropViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<WayPointApi> apiProvider;

  public AvatarCropViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsDataStore> settingsProvider, Provider<WayPointApi> apiProvider) {
    // Only stores the providers, so nothing is resolved until get() runs.
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AvatarCropViewModel get() {
    // Providers are queried once each per call, in constructor order, and every call builds a new
    // view model.
    return newInstance(contextProvider.get(), settingsProvider.get(), apiProvider.get());
  }

  public static AvatarCropViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsDataStore> settingsProvider, Provider<WayPointApi> apiProvider) {
    return new AvatarCropViewModel_Factory(contextProvider, settingsProvider, apiProvider);
  }

  /**
   * Lets callers that already have the context, settings and API build the view model directly,
   * with arguments passed unchanged.
   */
  public static AvatarCropViewModel newInstance(Context context, SettingsDataStore settings,
      WayPointApi api) {
    return new AvatarCropViewModel(context, settings, api);
  }
}
