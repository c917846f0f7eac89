/*
 * Builds SpaceEditorViewModel objects for Dagger through its Factory interface. The constructor,
 * or the static create(), stores fourteen Providers, one for each dependency. Each get() call asks
 * every Provider for a value and passes the values to newInstance, which calls the ViewModel
 * constructor. The argument order in get(), newInstance and the ViewModel constructor must stay
 * the same. All fourteen parameter types differ, so swapping two of them stops compilation rather
 * than silently mixing up dependencies.
 */
package com.calvarix.waypoint.app.ui.screen.editor;

import androidx.lifecycle.SavedStateHandle;

import com.calvarix.waypoint.data.prefs.OverlaySlotStore;
import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.CategoryRepository;
import com.calvarix.waypoint.data.repository.LocationSharingRepository;
import com.calvarix.waypoint.data.repository.NearbyPublicRepository;
import com.calvarix.waypoint.data.repository.OverlayPointRepository;
import com.calvarix.waypoint.data.repository.PointIconRepository;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.PremiumRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository;
import com.calvarix.waypoint.data.service.CompassSensorService;
import com.calvarix.waypoint.widget.WidgetUpdater;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpaceEditorViewModel_Factory implements Factory<SpaceEditorViewModel> {
  /**
   * Providers are only stored, never called, until get() runs, so building this factory resolves
   * no repository, store or service.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<SpaceRepository> spaceRepoProvider;

  private final Provider<NearbyPublicRepository> nearbyPublicRepoProvider;

  private final Provider<OverlayPointRepository> overlayPointRepoProvider;

  private final Provider<OverlaySlotStore> overlaySlotStoreProvider;

  private final Provider<PointRepository> pointRepoProvider;

  private final Provider<LocationSharingRepository> locationSharingRepoProvider;

  private final Provider<PremiumRepository> premiumRepoProvider;

  private final Provider<PointIconRepository> pointIconRepoProvider;

  private final Provider<CategoryRepository> categoryRepoProvider;

  private final Provider<WidgetInstanceRepository> widgetInstanceRepoProvider;

  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<CompassSensorService> compassServiceProvider;

  /**
   * Parameters arrive in the same order as the fields. Nothing is null-checked here, so a null
   * Provider only shows up as a NullPointerException when get() calls it.
   */
  public SpaceEditorViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<SpaceRepository> spaceRepoProvider,
      Provider<NearbyPublicRepository> nearbyPublicRepoProvider,
      Provider<OverlayPointRepository> overlayPointRepoProvider,
      Provider<OverlaySlotStore> overlaySlotStoreProvider, Provider<PointRepository> pointRepoProvider,
      Provider<LocationSharingRepository> locationSharingRepoProvider,
      Provider<PremiumRepository> premiumRepoProvider,
      Provider<PointIconRepository> pointIconRepoProvider,
      Provider<CategoryRepository> categoryRepoProvider,
      Provider<WidgetInstanceRepository> widgetInstanceRepoProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<SettingsDataStore> settingsProvider,
      Provider<CompassSensorService> compassServiceProvider) {
    this.savedStateProvider = savedStateProvider;
    this.spaceRepoProvider = spaceRepoProvider;
    this.nearbyPublicRepoProvider = nearbyPublicRepoProvider;
    this.overlayPointRepoProvider = overlayPointRepoProvider;
    this.overlaySlotStoreProvider = overlaySlotStoreProvider;
    this.pointRepoProvider = pointRepoProvider;
    this.locationSharingRepoProvider = locationSharingRepoProvider;
    this.premiumRepoProvider = premiumRepoProvider;
    this.pointIconRepoProvider = pointIconRepoProvider;
    this.categoryRepoProvider = categoryRepoProvider;
    this.widgetInstanceRepoProvider = widgetInstanceRepoProvider;
    this.widgetUpdaterProvider = widgetUpdaterProvider;
    this.settingsProvider = settingsProvider;
    this.compassServiceProvider = compassServiceProvider;
  }

  @Override
  public SpaceEditorViewModel get() {
    // Java evaluates the fourteen get() calls left to right before the constructor runs, and each
    // call of this method builds a new ViewModel. Whether two ViewModels share a repository
    // depends on how each Provider is bound, not on this class.
    return newInstance(savedStateProvider.get(), spaceRepoProvider.get(), nearbyPublicRepoProvider.get(), overlayPointRepoProvider.get(), overlaySlotStoreProvider.get(), pointRepoProvider.get(), locationSharingRepoProvider.get(), premiumRepoProvider.get(), pointIconRepoProvider.get(), categoryRepoProvider.get(), widgetInstanceRepoProvider.get(), widgetUpdaterProvider.get(), settingsProvider.get(), compassServiceProvider.get());
  }

  /**
   * Does the same as the constructor and caches nothing, so two create() calls return two separate
   * factories that hold the same Providers.
   */
  public static SpaceEditorViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<SpaceRepository> spaceRepoProvider,
      Provider<NearbyPublicRepository> nearbyPublicRepoProvider,
      Provider<OverlayPointRepository> overlayPointRepoProvider,
      Provider<OverlaySlotStore> overlaySlotStoreProvider, Provider<PointRepository> pointRepoProvider,
      Provider<LocationSharingRepository> locationSharingRepoProvider,
      Provider<PremiumRepository> premiumRepoProvider,
      Provider<PointIconRepository> pointIconRepoProvider,
      Provider<CategoryRepository> categoryRepoProvider,
      Provider<WidgetInstanceRepository> widgetInstanceRepoProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider, Provider<SettingsDataStore> settingsProvider,
      Provider<CompassSensorService> compassServiceProvider) {
    return new SpaceEditorViewModel_Factory(savedStateProvider, spaceRepoProvider, nearbyPublicRepoProvider, overlayPointRepoProvider, overlaySlotStoreProvider, pointRepoProvider, locationSharingRepoProvider, premiumRepoProvider, pointIconRepoProvider, categoryRepoProvider, widgetInstanceRepoProvider, widgetUpdaterProvider, settingsProvider, compassServiceProvider);
  }

  /**
   * Skips the Providers entirely: a caller that already holds the fourteen dependencies can build
   * the ViewModel directly, in the same argument order that get() uses.
   */
  public static SpaceEditorViewModel newInstance(SavedStateHandle savedState,
      SpaceRepository spaceRepo, NearbyPublicRepository nearbyPublicRepo,
      OverlayPointRepository overlayPointRepo, OverlaySlotStore overlaySlotStore,
      PointRepository pointRepo, LocationSharingRepository locationSharingRepo,
      PremiumRepository premiumRepo, PointIconRepository pointIconRepo,
      CategoryRepository categoryRepo, WidgetInstanceRepository widgetInstanceRepo,
      WidgetUpdater widgetUpdater, SettingsDataStore settings, CompassSensorService compassService) {
    return new SpaceEditorViewModel(savedState, spaceRepo, nearbyPublicRepo, overlayPointRepo, overlaySlotStore, pointRepo, locationSharingRepo, premiumRepo, pointIconRepo, categoryRepo, widgetInstanceRepo, widgetUpdater, settings, compassService);
  }
}
