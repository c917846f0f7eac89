/*
 * Fills the four dependency fields of an existing WidgetPauseReceiver: its settings store, widget
 * instance repository, widget updater and sensor data holder. The constructor and create() only
 * keep the providers, and nothing is resolved until injectMembers() runs. That method asks each
 * provider once and hands the value to the matching static setter. The setters assign the
 * receiver's fields directly, so those fields must stay visible to this package and must not be
 * final.
 */
package com.calvarix.waypoint.widget;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository;
import com.calvarix.waypoint.data.service.SensorDataHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WidgetPauseReceiver_MembersInjector implements MembersInjector<WidgetPauseReceiver> {
  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<WidgetInstanceRepository> widgetRepoProvider;

  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  private final Provider<SensorDataHolder> dataHolderProvider;

  public WidgetPauseReceiver_MembersInjector(Provider<SettingsDataStore> settingsProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider,
      Provider<SensorDataHolder> dataHolderProvider) {
    this.settingsProvider = settingsProvider;
    this.widgetRepoProvider = widgetRepoProvider;
    this.widgetUpdaterProvider = widgetUpdaterProvider;
    this.dataHolderProvider = dataHolderProvider;
  }

  public static MembersInjector<WidgetPauseReceiver> create(
      Provider<SettingsDataStore> settingsProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider,
      Provider<SensorDataHolder> dataHolderProvider) {
    return new WidgetPauseReceiver_MembersInjector(settingsProvider, widgetRepoProvider, widgetUpdaterProvider, dataHolderProvider);
  }

  @Override
  public void injectMembers(WidgetPauseReceiver instance) {
    // Providers are resolved here, at injection time, in the order settings, widget repository,
    // updater, data holder; a provider that throws leaves the later fields unset.
    injectSettings(instance, settingsProvider.get());
    injectWidgetRepo(instance, widgetRepoProvider.get());
    injectWidgetUpdater(instance, widgetUpdaterProvider.get());
    injectDataHolder(instance, dataHolderProvider.get());
  }

  /**
   * Each static setter can be called on its own to set one field without touching the others.
   */
  public static void injectSettings(WidgetPauseReceiver instance, SettingsDataStore settings) {
    instance.settings = settings;
  }

  public static void injectWidgetRepo(WidgetPauseReceiver instance,
      WidgetInstanceRepository widgetRepo) {
    instance.widgetRepo = widgetRepo;
  }

  public static void injectWidgetUpdater(WidgetPauseReceiver instance,
      WidgetUpdater widgetUpdater) {
    instance.widgetUpdater = widgetUpdater;
  }

  public static void injectDataHolder(WidgetPauseReceiver instance, SensorDataHolder dataHolder) {
    instance.dataHolder = dataHolder;
  }
}
