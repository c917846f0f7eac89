/*
 * Fills five fields of WayPointFirebaseMessagingService: the auth, invitation, space and point
 * repositories and the settings store. injectMembers resolves each provider in that order and
 * hands the result to a static setter. Each setter can also be called on its own to assign one
 * field. The setters write the service's fields directly, so those fields must stay visible to
 * this package and must not be final.
 */
package com.calvarix.waypoint.app;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.AuthRepository;
import com.calvarix.waypoint.data.repository.InvitationRepository;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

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
public final class WayPointFirebaseMessagingService_MembersInjector implements MembersInjector<WayPointFirebaseMessagingService> {
  // Providers stay unresolved until injectMembers runs, so building this injector creates none of
  // the repositories.
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<InvitationRepository> invitationRepositoryProvider;

  private final Provider<SpaceRepository> spaceRepositoryProvider;

  private final Provider<PointRepository> pointRepositoryProvider;

  private final Provider<SettingsDataStore> settingsProvider;

  public WayPointFirebaseMessagingService_MembersInjector(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<InvitationRepository> invitationRepositoryProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<SettingsDataStore> settingsProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.invitationRepositoryProvider = invitationRepositoryProvider;
    this.spaceRepositoryProvider = spaceRepositoryProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  // Static factory that passes the providers to the constructor in the same order. Each provider
  // has a distinct type, so a swapped argument fails to compile.
  public static MembersInjector<WayPointFirebaseMessagingService> create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<InvitationRepository> invitationRepositoryProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<SettingsDataStore> settingsProvider) {
    return new WayPointFirebaseMessagingService_MembersInjector(authRepositoryProvider, invitationRepositoryProvider, spaceRepositoryProvider, pointRepositoryProvider, settingsProvider);
  }

  // Every call asks each provider again, so injecting the same service twice may assign new
  // objects, depending on binding scope. An exception from one get() leaves the fields after it
  // unset.
  @Override
  public void injectMembers(WayPointFirebaseMessagingService instance) {
    injectAuthRepository(instance, authRepositoryProvider.get());
    injectInvitationRepository(instance, invitationRepositoryProvider.get());
    injectSpaceRepository(instance, spaceRepositoryProvider.get());
    injectPointRepository(instance, pointRepositoryProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectAuthRepository(WayPointFirebaseMessagingService instance,
      AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }

  public static void injectInvitationRepository(WayPointFirebaseMessagingService instance,
      InvitationRepository invitationRepository) {
    instance.invitationRepository = invitationRepository;
  }

  public static void injectSpaceRepository(WayPointFirebaseMessagingService instance,
      SpaceRepository spaceRepository) {
    instance.spaceRepository = spaceRepository;
  }

  public static void injectPointRepository(WayPointFirebaseMessagingService instance,
      PointRepository pointRepository) {
    instance.pointRepository = pointRepository;
  }

  public static void injectSettings(WayPointFirebaseMessagingService instance,
      SettingsDataStore settings) {
    instance.settings = settings;
  }
}
