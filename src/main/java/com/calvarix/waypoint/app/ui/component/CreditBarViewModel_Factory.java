/*
 * Creates CreditBarViewModel objects: the constructor stores a CreditRepository provider and an
 * AuthRepository provider, and each get() call fetches one value from each and hands them to the
 * CreditBarViewModel constructor through newInstance.
 */
package com.calvarix.waypoint.app.ui.component;

import com.calvarix.waypoint.data.repository.AuthRepository;
import com.calvarix.waypoint.data.repository.CreditRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreditBarViewModel_Factory implements Factory<CreditBarViewModel> {
  private final Provider<CreditRepository> creditRepoProvider;

  private final Provider<AuthRepository> authRepoProvider;

  public CreditBarViewModel_Factory(Provider<CreditRepository> creditRepoProvider,
      Provider<AuthRepository> authRepoProvider) {
    // Only stores the providers; neither is called here.
    this.creditRepoProvider = creditRepoProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public CreditBarViewModel get() {
    // Argument order, credit repository and then auth repository, matches the constructor, and
    // each call returns a new view model.
    return newInstance(creditRepoProvider.get(), authRepoProvider.get());
  }

  public static CreditBarViewModel_Factory create(Provider<CreditRepository> creditRepoProvider,
      Provider<AuthRepository> authRepoProvider) {
    return new CreditBarViewModel_Factory(creditRepoProvider, authRepoProvider);
  }

  /**
   * Lets callers that already hold both repositories build the view model without providers.
   */
  public static CreditBarViewModel newInstance(CreditRepository creditRepo,
      AuthRepository authRepo) {
    return new CreditBarViewModel(creditRepo, authRepo);
  }
}
