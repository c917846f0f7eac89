/*
 * Creates BugReportViewModel objects: the constructor keeps an Application provider and a
 * BugReportRepository provider, and get() fetches one value from each and passes both to the
 * BugReportViewModel constructor through newInstance.
 */
package com.calvarix.waypoint.app.ui.bugreport;

import android.app.Application;

import com.calvarix.waypoint.data.repository.BugReportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BugReportViewModel_Factory implements Factory<BugReportViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<BugReportRepository> repositoryProvider;

  public BugReportViewModel_Factory(Provider<Application> appProvider,
      Provider<BugReportRepository> repositoryProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BugReportViewModel get() {
    // Each call yields a new view model, because this factory holds no instance of its own.
    return newInstance(appProvider.get(), repositoryProvider.get());
  }

  public static BugReportViewModel_Factory create(Provider<Application> appProvider,
      Provider<BugReportRepository> repositoryProvider) {
    return new BugReportViewModel_Factory(appProvider, repositoryProvider);
  }

  /**
   * Direct construction path for callers that already have both dependencies.
   */
  public static BugReportViewModel newInstance(Application app,
      BugReportRepository repository) {
    return new BugReportViewModel(app, repository);
  }
}
