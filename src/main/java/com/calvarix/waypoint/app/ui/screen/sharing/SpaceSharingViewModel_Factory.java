/*
 * Builds SpaceSharingViewModel instances for the Dagger graph from a SavedStateHandle provider and
 * providers of the space, point and space member repositories. Each get call reads all four
 * providers once, in constructor order, and passes the values to newInstance, which invokes the
 * constructor. create only wraps the factory constructor.
 */
package com.calvarix.waypoint.app.ui.screen.sharing;

import androidx.lifecycle.SavedStateHandle;

import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceMemberRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpaceSharingViewModel_Factory implements Factory<SpaceSharingViewModel> {
  /**
   * The saved state handle comes through a provider like the repositories, so the view model
   * receives whatever handle the graph supplies at the moment get runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SpaceRepository> spaceRepoProvider;

  private final Provider<PointRepository> pointRepoProvider;

  private final Provider<SpaceMemberRepository> memberRepoProvider;

  public SpaceSharingViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SpaceRepository> spaceRepoProvider,
      Provider<PointRepository> pointRepoProvider,
      Provider<SpaceMemberRepository> memberRepoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.spaceRepoProvider = spaceRepoProvider;
    this.pointRepoProvider = pointRepoProvider;
    this.memberRepoProvider = memberRepoProvider;
  }

  @Override
  public SpaceSharingViewModel get() {
    // Nothing is cached, so calling get twice gives two separate view models.
    return newInstance(savedStateHandleProvider.get(), spaceRepoProvider.get(), pointRepoProvider.get(), memberRepoProvider.get());
  }

  public static SpaceSharingViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SpaceRepository> spaceRepoProvider,
      Provider<PointRepository> pointRepoProvider,
      Provider<SpaceMemberRepository> memberRepoProvider) {
    return new SpaceSharingViewModel_Factory(savedStateHandleProvider, spaceRepoProvider, pointRepoProvider, memberRepoProvider);
  }

  public static SpaceSharingViewModel newInstance(SavedStateHandle savedStateHandle,
      SpaceRepository spaceRepo, PointRepository pointRepo, SpaceMemberRepository memberRepo) {
    return new SpaceSharingViewModel(savedStateHandle, spaceRepo, pointRepo, memberRepo);
  }
}
