/*
 * Builds WidgetConfigureViewModel instances for Dagger: four providers stored at construction are
 * each read once per get, and their values go in order to the static newInstance, which calls the
 * view model constructor.
 */
package com.calvarix.waypoint.app.ui.widget;

import android.app.Application;

import com.calvarix.waypoint.data.repository.PointRepository;
import com.calvarix.waypoint.data.repository.SpaceRepository;
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetConfigureViewModel_Factory implements Factory<WidgetConfigureViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<SpaceRepository> spaceRepoProvider;

  private final Provider<PointRepository> pointRepoProvider;

  /**
   * Widget instance repository, the last of the four dependencies passed to the view model.
   */
  private final Provider<WidgetInstanceRepository> widgetRepoProvider;

  public WidgetConfigureViewModel_Factory(Provider<Application> appProvider,
      Provider<SpaceRepository> spaceRepoProvider, Provider<PointRepository> pointRepoProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider) {
    this.appProvider = appProvider;
    this.spaceRepoProvider = spaceRepoProvider;
    this.pointRepoProvider = pointRepoProvider;
    this.widgetRepoProvider = widgetRepoProvider;
  }

  @Override
  public WidgetConfigureViewModel get() {
    // Every call reads all four providers again in argument order (application, spaces, points,
    // then widget instances), and newInstance uses new, so two calls give two distinct view
    // models.
    return newInstance(appProvider.get(), spaceRepoProvider.get(), pointRepoProvider.get(), widgetRepoProvider.get());
  }

  public static WidgetConfigureViewModel_Factory create(Provider<Application> appProvider,
      Provider<SpaceRepository> spaceRepoProvider, Provider<PointRepository> pointRepoProvider,
      Provider<WidgetInstanceRepository> widgetRepoProvider) {
    return new WidgetConfigureViewModel_Factory(appProvider, spaceRepoProvider, pointRepoProvider, widgetRepoProvider);
  }

  /**
   * Direct construction path for code that already holds the dependencies; parameter order must
   * stay aligned with get and with the view model constructor.
   */
  public static WidgetConfigureViewModel newInstance(Application app, SpaceRepository spaceRepo,
      PointRepository pointRepo, WidgetInstanceRepository widgetRepo) {
    return new WidgetConfigureViewModel(app, spaceRepo, pointRepo, widgetRepo);
  }
}
