/*
 * Builds InvitationsViewModel objects from two stored Providers. get() asks the
 * InvitationRepository Provider first, then the SpaceRepository Provider, and passes both results
 * to newInstance. Unlike the received-invitation factory, this one takes no SavedStateHandle.
 */
package com.calvarix.waypoint.app.ui.screen.invitations;

import com.calvarix.waypoint.data.repository.InvitationRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvitationsViewModel_Factory implements Factory<InvitationsViewModel> {
  private final Provider<InvitationRepository> repoProvider;

  private final Provider<SpaceRepository> spaceRepoProvider;

  public InvitationsViewModel_Factory(Provider<InvitationRepository> repoProvider,
      Provider<SpaceRepository> spaceRepoProvider) {
    this.repoProvider = repoProvider;
    this.spaceRepoProvider = spaceRepoProvider;
  }

  @Override
  public InvitationsViewModel get() {
    // Each call returns a new ViewModel. Whether the repositories are shared between ViewModels
    // depends on how their Providers are bound.
    return newInstance(repoProvider.get(), spaceRepoProvider.get());
  }

  public static InvitationsViewModel_Factory create(Provider<InvitationRepository> repoProvider,
      Provider<SpaceRepository> spaceRepoProvider) {
    return new InvitationsViewModel_Factory(repoProvider, spaceRepoProvider);
  }

  /**
   * A caller that already holds both repositories can build the ViewModel directly with this
   * method.
   */
  public static InvitationsViewModel newInstance(InvitationRepository repo,
      SpaceRepository spaceRepo) {
    return new InvitationsViewModel(repo, spaceRepo);
  }
}
