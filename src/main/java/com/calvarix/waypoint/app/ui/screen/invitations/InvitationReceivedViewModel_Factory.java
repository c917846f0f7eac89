/*
 * Builds InvitationReceivedViewModel objects from three stored Providers. get() pulls a
 * SavedStateHandle, an InvitationRepository and a SpaceRepository in that order, then passes them
 * to newInstance, which calls the ViewModel constructor. The constructor and create() only store
 * the Providers, so no dependency is resolved before the first get().
 */
package com.calvarix.waypoint.app.ui.screen.invitations;

import androidx.lifecycle.SavedStateHandle;

import com.calvarix.waypoint.data.repository.InvitationRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvitationReceivedViewModel_Factory implements Factory<InvitationReceivedViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<InvitationRepository> repoProvider;

  private final Provider<SpaceRepository> spaceRepoProvider;

  public InvitationReceivedViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<InvitationRepository> repoProvider,
      Provider<SpaceRepository> spaceRepoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repoProvider = repoProvider;
    this.spaceRepoProvider = spaceRepoProvider;
  }

  @Override
  public InvitationReceivedViewModel get() {
    // Builds a new ViewModel on every call. The two repository parameters have different types, so
    // passing them in the wrong order would not compile.
    return newInstance(savedStateHandleProvider.get(), repoProvider.get(), spaceRepoProvider.get());
  }

  public static InvitationReceivedViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<InvitationRepository> repoProvider,
      Provider<SpaceRepository> spaceRepoProvider) {
    return new InvitationReceivedViewModel_Factory(savedStateHandleProvider, repoProvider, spaceRepoProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the ViewModel directly.
   */
  public static InvitationReceivedViewModel newInstance(SavedStateHandle savedStateHandle,
      InvitationRepository repo, SpaceRepository spaceRepo) {
    return new InvitationReceivedViewModel(savedStateHandle, repo, spaceRepo);
  }
}
