/*
 * Builds BillingManager objects on request: the constructor stores a Context provider and a
 * CreditRepository provider, and each get() call pulls one value from each and passes them to the
 * BillingManager constructor through newInstance.
 */
package com.calvarix.waypoint.app.billing;

import android.content.Context;

import com.calvarix.waypoint.data.repository.CreditRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingManager_Factory implements Factory<BillingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<CreditRepository> creditRepoProvider;

  public BillingManager_Factory(Provider<Context> contextProvider,
      Provider<CreditRepository> creditRepoProvider) {
    // Only stores the providers; no dependency is resolved until get() runs.
    this.contextProvider = contextProvider;
    this.creditRepoProvider = creditRepoProvider;
  }

  @Override
  public BillingManager get() {
    // Each call constructs a new BillingManager, since this class caches nothing.
    return newInstance(contextProvider.get(), creditRepoProvider.get());
  }

  public static BillingManager_Factory create(Provider<Context> contextProvider,
      Provider<CreditRepository> creditRepoProvider) {
    return new BillingManager_Factory(contextProvider, creditRepoProvider);
  }

  public static BillingManager newInstance(Context context, CreditRepository creditRepo) {
    return new BillingManager(context, creditRepo);
  }
}
