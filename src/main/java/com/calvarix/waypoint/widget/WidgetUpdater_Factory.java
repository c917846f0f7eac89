/*
 * Supplies WidgetUpdater objects to Dagger by pulling six dependencies from providers: an Android
 * Context, the sensor data holder, the widget instance, point and space repositories, and the
 * settings store. get() resolves all six providers on every call and passes the values to
 * newInstance(), which calls the WidgetUpdater constructor. create() only stores the providers for
 * later use.
 */
package com.calvarix.waypoint.widget;

import android.content.Context;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository;
import com.calvarix.waypoint.data.service.SensorDataHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetUpdater_Factory implements Factory<WidgetUpdater> {
  private final Provider<Context> contextProvider;

  private final Provider<SensorDataHolder> dataHolderProvider;

  private final Provider<WidgetInstanceRepository> widgetRepoProvider;

  private final Provider<PointRepository> pointRepoProvider;

  private final Provider<SpaceRepository> spaceRepoProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  /**
   * Providers are stored unresolved, so building this factory creates no dependency; a provider
   * that fails only shows up when get() runs.
   */
  public WidgetUpdater_Factory(Provider<Context> contextProvider,
      Provider<SensorDataHolder> dataHolderProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider,
      Provider<PointRepository> pointRepoProvider, Provider<SpaceRepository> spaceRepoProvider,
      Provider<SettingsDataStore> settingsProvider) {
    this.contextProvider = contextProvider;
    this.dataHolderProvider = dataHolderProvider;
    this.widgetRepoProvider = widgetRepoProvider;
    this.pointRepoProvider = pointRepoProvider;
    this.spaceRepoProvider = spaceRepoProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public WidgetUpdater get() {
    // Arguments are resolved left to right in Java evaluation order, context first and settings
    // last, and must line up with the constructor's parameter order in newInstance().
    return newInstance(contextProvider.get(), dataHolderProvider.get(), widgetRepoProvider.get(), pointRepoProvider.get(), spaceRepoProvider.get(), settingsProvider.get());
  }

  public static WidgetUpdater_Factory create(Provider<Context> contextProvider,
      Provider<SensorDataHolder> dataHolderProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider,
      Provider<PointRepository> pointRepoProvider, Provider<SpaceRepository> spaceRepoProvider,
      Provider<SettingsDataStore> settingsProvider) {
    return new WidgetUpdater_Factory(contextProvider, dataHolderProvider, widgetRepoProvider, pointRepoProvider, spaceRepoProvider, settingsProvider);
  }

  /**
   * Callers that already hold all six dependencies can build an updater here without any
   * providers.
   */
  public static WidgetUpdater newInstance(Context context, SensorDataHolder dataHolder,
      WidgetInstanceRepository widgetRepo, PointRepository pointRepo, SpaceRepository spaceRepo,
      SettingsDataStore settings) {
    return new WidgetUpdater(context, dataHolder, widgetRepo, pointRepo, spaceRepo, settings);
  }
}
