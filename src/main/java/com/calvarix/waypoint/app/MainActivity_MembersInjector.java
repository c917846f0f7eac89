/*
 * Fills five dependency fields on a MainActivity that already exists, rather than passing them
 * through a constructor. create wraps five providers, and injectMembers asks each provider for one
 * value and hands it to a matching static setter. The setters write the activity's fields
 * directly, so MainActivity must keep those fields visible to this package and assignable.
 */
package com.calvarix.waypoint.app;

import com.calvarix.waypoint.data.prefs.SettingsDataStore;
import com.calvarix.waypoint.data.repository.AuthRepository;
import com.calvarix.waypoint.data.repository.InvitationRepository;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsDataStore> settingsDataStoreProvider;

  private final Provider<SpaceRepository> spaceRepositoryProvider;

  private final Provider<PointRepository> pointRepositoryProvider;

  private final Provider<InvitationRepository> invitationRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Providers are stored rather than values, so no dependency is resolved until injectMembers
   * runs.
   */
  public MainActivity_MembersInjector(Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<InvitationRepository> invitationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.settingsDataStoreProvider = settingsDataStoreProvider;
    this.spaceRepositoryProvider = spaceRepositoryProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.invitationRepositoryProvider = invitationRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  /**
   * Same effect as the constructor, but returned under the MembersInjector type so callers need
   * not name this class.
   */
  public static MembersInjector<MainActivity> create(
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<InvitationRepository> invitationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new MainActivity_MembersInjector(settingsDataStoreProvider, spaceRepositoryProvider, pointRepositoryProvider, invitationRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Each provider is queried once per call, in field declaration order; a second call overwrites
   * every field with whatever the providers return at that moment, which may be new objects unless
   * a binding is scoped.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectSettingsDataStore(instance, settingsDataStoreProvider.get());
    injectSpaceRepository(instance, spaceRepositoryProvider.get());
    injectPointRepository(instance, pointRepositoryProvider.get());
    injectInvitationRepository(instance, invitationRepositoryProvider.get());
    injectAuthRepository(instance, authRepositoryProvider.get());
  }

  /**
   * Kept static so a caller holding a ready value can set this single field without building the
   * whole injector.
   */
  public static void injectSettingsDataStore(MainActivity instance,
      SettingsDataStore settingsDataStore) {
    instance.settingsDataStore = settingsDataStore;
  }

  public static void injectSpaceRepository(MainActivity instance,
      SpaceRepository spaceRepository) {
    instance.spaceRepository = spaceRepository;
  }

  public static void injectPointRepository(MainActivity instance,
      PointRepository pointRepository) {
    instance.pointRepository = pointRepository;
  }

  public static void injectInvitationRepository(MainActivity instance,
      InvitationRepository invitationRepository) {
    instance.invitationRepository = invitationRepository;
  }

  public static void injectAuthRepository(MainActivity instance,
      AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }
}
