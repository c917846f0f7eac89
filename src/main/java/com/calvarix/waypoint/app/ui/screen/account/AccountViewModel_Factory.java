/*
 * Supplies AccountViewModel objects. The five providers fixed at construction feed get(), which
 * fetches a Context, a SettingsDataStore, a WayPointApi, a SpaceRepository and a PointRepository
 * and hands them to the AccountViewModel constructor through newInstance.
 */
package com.calvarix.waypoint.app.ui.screen.account;

import android.content.Context;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.remote.WayPointApi;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<WayPointApi> apiProvider;

  private final Provider<SpaceRepository> spaceRepositoryProvider;

  private final Provider<PointRepository> pointRepositoryProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public AccountViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsDataStore> settingsProvider, Provider<WayPointApi> apiProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.apiProvider = apiProvider;
    this.spaceRepositoryProvider = spaceRepositoryProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
  }

  @Override
  public AccountViewModel get() {
    // Each provider is queried once per call, in constructor parameter order, and a new
    // AccountViewModel is returned every time.
    return newInstance(contextProvider.get(), settingsProvider.get(), apiProvider.get(), spaceRepositoryProvider.get(), pointRepositoryProvider.get());
  }

  /**
   * Static entry point equal to the constructor, returning a fresh factory on each call.
   */
  public static AccountViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsDataStore> settingsProvider, Provider<WayPointApi> apiProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider) {
    return new AccountViewModel_Factory(contextProvider, settingsProvider, apiProvider, spaceRepositoryProvider, pointRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold all five dependencies. The arguments
   * pass through unchanged, in the order the AccountViewModel constructor declares them.
   */
  public static AccountViewModel newInstance(Context context, SettingsDataStore settings,
      WayPointApi api, SpaceRepository spaceRepository, PointRepository pointRepository) {
    return new AccountViewModel(context, settings, api, spaceRepository, pointRepository);
  }
}
