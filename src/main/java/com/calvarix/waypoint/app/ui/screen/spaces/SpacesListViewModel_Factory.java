/*
 * Builds SpacesListViewModel instances for Dagger from eight providers: the constructor stores
 * them, and get pulls one value from each and hands them to the static newInstance, which calls
 * the view model constructor in the same order.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import android.content.Context;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.CreditRepository;
import com.calvarix.waypoint.data.repository.InvitationRepository;
import com.calvarix.waypoint.data.repository.NearbyPublicRepository;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;
import com.calvarix.waypoint.data.service.CompassSensorService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpacesListViewModel_Factory implements Factory<SpacesListViewModel> {
  /**
   * There is one field per view model dependency, and each provider is queried on every get and
   * never at factory construction, so resolution waits until a view model is requested.
   */
  private final Provider<SpaceRepository> spaceRepoProvider;

  private final Provider<PointRepository> pointRepoProvider;

  private final Provider<InvitationRepository> invitationRepoProvider;

  private final Provider<NearbyPublicRepository> nearbyPublicRepoProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  private final Provider<CreditRepository> creditRepoProvider;

  private final Provider<CompassSensorService> compassServiceProvider;

  /**
   * The Android Context is the last argument, and its position must match the view model
   * constructor, since newInstance passes arguments by position.
   */
  private final Provider<Context> contextProvider;

  public SpacesListViewModel_Factory(Provider<SpaceRepository> spaceRepoProvider,
      Provider<PointRepository> pointRepoProvider,
      Provider<InvitationRepository> invitationRepoProvider,
      Provider<NearbyPublicRepository> nearbyPublicRepoProvider,
      Provider<SettingsDataStore> settingsProvider, Provider<CreditRepository> creditRepoProvider,
      Provider<CompassSensorService> compassServiceProvider,
      Provider<Context> contextProvider) {
    this.spaceRepoProvider = spaceRepoProvider;
    this.pointRepoProvider = pointRepoProvider;
    this.invitationRepoProvider = invitationRepoProvider;
    this.nearbyPublicRepoProvider = nearbyPublicRepoProvider;
    this.settingsProvider = settingsProvider;
    this.creditRepoProvider = creditRepoProvider;
    this.compassServiceProvider = compassServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SpacesListViewModel get() {
    // Provider calls run left to right in Java's argument evaluation order, so a provider that
    // throws stops the call before later providers are read and before any view model is built.
    return newInstance(spaceRepoProvider.get(), pointRepoProvider.get(), invitationRepoProvider.get(), nearbyPublicRepoProvider.get(), settingsProvider.get(), creditRepoProvider.get(), compassServiceProvider.get(), contextProvider.get());
  }

  /**
   * Equivalent to calling the constructor, with the provider arguments kept in the same order.
   */
  public static SpacesListViewModel_Factory create(Provider<SpaceRepository> spaceRepoProvider,
      Provider<PointRepository> pointRepoProvider,
      Provider<InvitationRepository> invitationRepoProvider,
      Provider<NearbyPublicRepository> nearbyPublicRepoProvider,
      Provider<SettingsDataStore> settingsProvider, Provider<CreditRepository> creditRepoProvider,
      Provider<CompassSensorService> compassServiceProvider, Provider<Context> contextProvider) {
    return new SpacesListViewModel_Factory(spaceRepoProvider, pointRepoProvider, invitationRepoProvider, nearbyPublicRepoProvider, settingsProvider, creditRepoProvider, compassServiceProvider, contextProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the view model directly, without
   * providers; argument order mirrors the fields, so the fifth argument is the settings store and
   * the seventh is the compass service.
   */
  public static SpacesListViewModel newInstance(SpaceRepository spaceRepo, PointRepository pointRepo,
      InvitationRepository invitationRepo, NearbyPublicRepository nearbyPublicRepo,
      SettingsDataStore settings, CreditRepository creditRepo,
      CompassSensorService compassService, Context context) {
    return new SpacesListViewModel(spaceRepo, pointRepo, invitationRepo, nearbyPublicRepo, settings, creditRepo, compassService, context);
  }
}
