/*
 * Builds OnboardingViewModel instances for the Dagger graph from five dependency providers: the
 * application and the auth, space, point and invitation repositories. The graph gets a factory
 * through create. Each call to get reads every provider once, in the constructor's parameter
 * order, and passes the values to newInstance, which calls the view model constructor directly.
 * newInstance can also be called without providers when all five dependencies are already at hand.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding;

import android.app.Application;

import com.calvarix.waypoint.data.repository.AuthRepository;
import com.calvarix.waypoint.data.repository.InvitationRepository;
import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  /**
   * Each field holds a provider, not a value, so no dependency is resolved until get runs.
   */
  private final Provider<Application> appProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SpaceRepository> spaceRepositoryProvider;

  private final Provider<PointRepository> pointRepositoryProvider;

  private final Provider<InvitationRepository> invitationRepositoryProvider;

  public OnboardingViewModel_Factory(Provider<Application> appProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<InvitationRepository> invitationRepositoryProvider) {
    this.appProvider = appProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.spaceRepositoryProvider = spaceRepositoryProvider;
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.invitationRepositoryProvider = invitationRepositoryProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // The providers are read again on every call, so each call yields a new view model; whether
    // the repositories are shared across calls depends on how their providers are scoped.
    return newInstance(appProvider.get(), authRepositoryProvider.get(), spaceRepositoryProvider.get(), pointRepositoryProvider.get(), invitationRepositoryProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<Application> appProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SpaceRepository> spaceRepositoryProvider,
      Provider<PointRepository> pointRepositoryProvider,
      Provider<InvitationRepository> invitationRepositoryProvider) {
    // This is a plain wrapper around the constructor and keeps no cache, so two calls give two
    // separate factories.
    return new OnboardingViewModel_Factory(appProvider, authRepositoryProvider, spaceRepositoryProvider, pointRepositoryProvider, invitationRepositoryProvider);
  }

  public static OnboardingViewModel newInstance(Application app, AuthRepository authRepository,
      SpaceRepository spaceRepository, PointRepository pointRepository,
      InvitationRepository invitationRepository) {
    return new OnboardingViewModel(app, authRepository, spaceRepository, pointRepository, invitationRepository);
  }
}
