/*
 * Builds SettingsViewModel instances for the Dagger graph from five providers: a Context, the
 * settings data store, and the space, point and auth repositories. Each get call reads every
 * provider once, in the constructor's parameter order, and passes the results to newInstance,
 * which calls the constructor directly. create is a thin static wrapper over the factory
 * constructor.
 */
package com.calvarix.waypoint.app.ui.screen.settings;

import android.content.Context;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.AuthRepository;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * The field is typed as Context rather than Application, so the view model receives whichever
   * Context binding the graph holds.
   */
  private final Provider<Context> ctxProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<SpaceRepository> spaceRepositoryProvider;

  private final Provider<PointRepository> pointRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public SettingsViewModel_Factory(Provider<Context> ctxProvider,
      Provider<SettingsDataStore> settingsProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.ctxProvider = ctxProvider;
    this.settingsProvider = settingsProvider;
    this.spaceRepositoryProvider = spaceRepositoryProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Nothing is cached here, so every call yields a new view model built from what each provider
    // returns at that moment.
    return newInstance(ctxProvider.get(), settingsProvider.get(), spaceRepositoryProvider.get(), pointRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> ctxProvider,
      Provider<SettingsDataStore> settingsProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new SettingsViewModel_Factory(ctxProvider, settingsProvider, spaceRepositoryProvider, pointRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Callers can use this without providers, for example when they already hold all five
   * dependencies.
   */
  public static SettingsViewModel newInstance(Context ctx, SettingsDataStore settings,
      SpaceRepository spaceRepository, PointRepository pointRepository,
      AuthRepository authRepository) {
    return new SettingsViewModel(ctx, settings, spaceRepository, pointRepository, authRepository);
  }
}
