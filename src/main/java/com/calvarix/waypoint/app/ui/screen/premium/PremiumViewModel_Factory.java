/*
 * Builds PremiumViewModel instances for the Dagger graph from providers of the credit and premium
 * repositories. Each get call reads both providers once and hands the values to newInstance, which
 * calls the constructor. create only wraps the constructor and caches nothing.
 */
package com.calvarix.waypoint.app.ui.screen.premium;

import com.calvarix.waypoint.data.repository.CreditRepository;
import com.calvarix.waypoint.data.repository.PremiumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PremiumViewModel_Factory implements Factory<PremiumViewModel> {
  private final Provider<CreditRepository> creditRepoProvider;

  private final Provider<PremiumRepository> premiumRepoProvider;

  public PremiumViewModel_Factory(Provider<CreditRepository> creditRepoProvider,
      Provider<PremiumRepository> premiumRepoProvider) {
    this.creditRepoProvider = creditRepoProvider;
    this.premiumRepoProvider = premiumRepoProvider;
  }

  @Override
  public PremiumViewModel get() {
    // The credit repository is fetched before the premium one, matching the constructor's
    // parameter order.
    return newInstance(creditRepoProvider.get(), premiumRepoProvider.get());
  }

  public static PremiumViewModel_Factory create(Provider<CreditRepository> creditRepoProvider,
      Provider<PremiumRepository> premiumRepoProvider) {
    return new PremiumViewModel_Factory(creditRepoProvider, premiumRepoProvider);
  }

  public static PremiumViewModel newInstance(CreditRepository creditRepo,
      PremiumRepository premiumRepo) {
    return new PremiumViewModel(creditRepo, premiumRepo);
  }
}
