/*
 * Supplies MainViewModel instances from three providers (premium repository, API client and
 * Android Context), resolving all three each time get runs.
 */
package com.calvarix.waypoint.app;

import android.content.Context;

import com.calvarix.waypoint.data.remote.WayPointApi;
import com.calvarix.waypoint.data.repository.PremiumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<PremiumRepository> premiumRepoProvider;

  private final Provider<WayPointApi> apiProvider;

  private final Provider<Context> contextProvider;

  public MainViewModel_Factory(Provider<PremiumRepository> premiumRepoProvider,
      Provider<WayPointApi> apiProvider, Provider<Context> contextProvider) {
    this.premiumRepoProvider = premiumRepoProvider;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are fetched in constructor order and a fresh view model is built on each call;
    // this factory keeps no instance between calls.
    return newInstance(premiumRepoProvider.get(), apiProvider.get(), contextProvider.get());
  }

  public static MainViewModel_Factory create(Provider<PremiumRepository> premiumRepoProvider,
      Provider<WayPointApi> apiProvider, Provider<Context> contextProvider) {
    return new MainViewModel_Factory(premiumRepoProvider, apiProvider, contextProvider);
  }

  /**
   * Static entry point for callers that already hold the three values and need no providers.
   */
  public static MainViewModel newInstance(PremiumRepository premiumRepo, WayPointApi api,
      Context context) {
    return new MainViewModel(premiumRepo, api, context);
  }
}
