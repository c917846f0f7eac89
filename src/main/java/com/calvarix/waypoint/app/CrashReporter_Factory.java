/*
 * Builds CrashReporter instances for Dagger, taking a BugReportRepository from the held provider
 * on every get call, so each call yields a new reporter object.
 */
package com.calvarix.waypoint.app;

import com.calvarix.waypoint.data.repository.BugReportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashReporter_Factory implements Factory<CrashReporter> {
  private final Provider<BugReportRepository> repositoryProvider;

  public CrashReporter_Factory(Provider<BugReportRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CrashReporter get() {
    return newInstance(repositoryProvider.get());
  }

  public static CrashReporter_Factory create(Provider<BugReportRepository> repositoryProvider) {
    return new CrashReporter_Factory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold the repository, bypassing the provider entirely.
   */
  public static CrashReporter newInstance(BugReportRepository repository) {
    return new CrashReporter(repository);
  }
}
