/*
 * Builds CreateSpaceModalViewModel instances for Dagger: the factory keeps a provider for the
 * category repository, and each get pulls a repository from it and passes it to the static
 * newInstance, which calls the view model constructor.
 */
package com.calvarix.waypoint.app.ui.screen.spaces;

import com.calvarix.waypoint.data.repository.CategoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateSpaceModalViewModel_Factory implements Factory<CreateSpaceModalViewModel> {
  /**
   * Queried on every get rather than at construction, so the repository is resolved only when a
   * view model is requested.
   */
  private final Provider<CategoryRepository> categoryRepoProvider;

  public CreateSpaceModalViewModel_Factory(Provider<CategoryRepository> categoryRepoProvider) {
    this.categoryRepoProvider = categoryRepoProvider;
  }

  @Override
  public CreateSpaceModalViewModel get() {
    return newInstance(categoryRepoProvider.get());
  }

  public static CreateSpaceModalViewModel_Factory create(
      Provider<CategoryRepository> categoryRepoProvider) {
    return new CreateSpaceModalViewModel_Factory(categoryRepoProvider);
  }

  public static CreateSpaceModalViewModel newInstance(CategoryRepository categoryRepo) {
    return new CreateSpaceModalViewModel(categoryRepo);
  }
}
