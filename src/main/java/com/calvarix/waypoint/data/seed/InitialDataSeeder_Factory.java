/*
 * Builds InitialDataSeeder objects for Dagger from a space repository provider and a point
 * repository provider. get() asks both providers for a value on every call, so each call yields a
 * new seeder. create() only wraps the providers, and newInstance() skips them when the
 * repositories are already at hand.
 */
package com.calvarix.waypoint.data.seed;

import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitialDataSeeder_Factory implements Factory<InitialDataSeeder> {
  private final Provider<SpaceRepository> spaceRepoProvider;

  private final Provider<PointRepository> pointRepoProvider;

  public InitialDataSeeder_Factory(Provider<SpaceRepository> spaceRepoProvider,
      Provider<PointRepository> pointRepoProvider) {
    this.spaceRepoProvider = spaceRepoProvider;
    this.pointRepoProvider = pointRepoProvider;
  }

  @Override
  public InitialDataSeeder get() {
    // The space repository is fetched before the point repository, matching the constructor's
    // parameter order.
    return newInstance(spaceRepoProvider.get(), pointRepoProvider.get());
  }

  public static InitialDataSeeder_Factory create(Provider<SpaceRepository> spaceRepoProvider,
      Provider<PointRepository> pointRepoProvider) {
    return new InitialDataSeeder_Factory(spaceRepoProvider, pointRepoProvider);
  }

  public static InitialDataSeeder newInstance(SpaceRepository spaceRepo, PointRepository pointRepo) {
    return new InitialDataSeeder(spaceRepo, pointRepo);
  }
}
