/*
 * Sets the six injected fields of WayPointApp from their providers. injectMembers calls each
 * provider's get() once and assigns the results in a fixed order, from seeder through
 * crashReporter. Each static setter writes a single field, so callers can assign one value without
 * a full injector. Because the setters write the fields directly, those fields on WayPointApp must
 * be reachable from this package and must not be final.
 */
package com.calvarix.waypoint.app;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository;
import com.calvarix.waypoint.data.seed.InitialDataSeeder;
import com.calvarix.waypoint.data.service.SensorDataHolder;
import com.calvarix.waypoint.widget.WidgetUpdater;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class WayPointApp_MembersInjector implements MembersInjector<WayPointApp> {
  // Providers are held instead of values, so nothing is resolved until injectMembers runs. Whether
  // get() returns a shared or a fresh object depends on how that binding is scoped.
  private final Provider<InitialDataSeeder> seederProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<WidgetInstanceRepository> widgetRepoProvider;

  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  private final Provider<SensorDataHolder> dataHolderProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  public WayPointApp_MembersInjector(Provider<InitialDataSeeder> seederProvider,
      Provider<SettingsDataStore> settingsProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<SensorDataHolder> dataHolderProvider,
      Provider<CrashReporter> crashReporterProvider) {
    this.seederProvider = seederProvider;
    this.settingsProvider = settingsProvider;
    this.widgetRepoProvider = widgetRepoProvider;
    this.widgetUpdaterProvider = widgetUpdaterProvider;
    this.dataHolderProvider = dataHolderProvider;
    this.crashReporterProvider = crashReporterProvider;
  }

  // Static factory that passes the providers to the constructor in the same order. Every provider
  // has a distinct type, so a swapped argument fails to compile.
  public static MembersInjector<WayPointApp> create(Provider<InitialDataSeeder> seederProvider,
      Provider<SettingsDataStore> settingsProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<SensorDataHolder> dataHolderProvider,
      Provider<CrashReporter> crashReporterProvider) {
    return new WayPointApp_MembersInjector(seederProvider, settingsProvider, widgetRepoProvider, widgetUpdaterProvider, dataHolderProvider, crashReporterProvider);
  }

  // No null checks are made, so a provider that returns null leaves that field null. An exception
  // from any get() stops the sequence and leaves the later fields unset.
  @Override
  public void injectMembers(WayPointApp instance) {
    injectSeeder(instance, seederProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectWidgetRepo(instance, widgetRepoProvider.get());
    injectWidgetUpdater(instance, widgetUpdaterProvider.get());
    injectDataHolder(instance, dataHolderProvider.get());
    injectCrashReporter(instance, crashReporterProvider.get());
  }

  public static void injectSeeder(WayPointApp instance, InitialDataSeeder seeder) {
    instance.seeder = seeder;
  }

  public static void injectSettings(WayPointApp instance, SettingsDataStore settings) {
    instance.settings = settings;
  }

  public static void injectWidgetRepo(WayPointApp instance, WidgetInstanceRepository widgetRepo) {
    instance.widgetRepo = widgetRepo;
  }

  public static void injectWidgetUpdater(WayPointApp instance, WidgetUpdater widgetUpdater) {
    instance.widgetUpdater = widgetUpdater;
  }

  public static void injectDataHolder(WayPointApp instance, SensorDataHolder dataHolder) {
    instance.dataHolder = dataHolder;
  }

  public static void injectCrashReporter(WayPointApp instance, CrashReporter crashReporter) {
    instance.crashReporter = crashReporter;
  }
}
