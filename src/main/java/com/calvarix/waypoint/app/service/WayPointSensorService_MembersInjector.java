/*
 * Fills three fields of an already constructed WayPointSensorService. injectMembers pulls a
 * SensorLoop, a SensorDataHolder and a WidgetUpdater from the stored providers and hands each to a
 * static setter that assigns the matching field. Because the setters write the fields directly,
 * those fields must be visible to this package.
 */
package com.calvarix.waypoint.app.service;

import com.calvarix.waypoint.data.service.SensorDataHolder;
import com.calvarix.waypoint.widget.WidgetUpdater;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WayPointSensorService_MembersInjector implements MembersInjector<WayPointSensorService> {
  private final Provider<SensorLoop> sensorLoopProvider;

  private final Provider<SensorDataHolder> dataHolderProvider;

  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  public WayPointSensorService_MembersInjector(Provider<SensorLoop> sensorLoopProvider,
      Provider<SensorDataHolder> dataHolderProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider) {
    this.sensorLoopProvider = sensorLoopProvider;
    this.dataHolderProvider = dataHolderProvider;
    this.widgetUpdaterProvider = widgetUpdaterProvider;
  }

  /**
   * Returns a new injector on each call; nothing is shared between injectors.
   */
  public static MembersInjector<WayPointSensorService> create(
      Provider<SensorLoop> sensorLoopProvider, Provider<SensorDataHolder> dataHolderProvider,
      Provider<WidgetUpdater> widgetUpdaterProvider) {
    return new WayPointSensorService_MembersInjector(sensorLoopProvider, dataHolderProvider, widgetUpdaterProvider);
  }

  @Override
  public void injectMembers(WayPointSensorService instance) {
    // Fields are set in a fixed order (sensor loop, data holder, widget updater), and each
    // provider is asked for a value exactly once per injection.
    injectSensorLoop(instance, sensorLoopProvider.get());
    injectDataHolder(instance, dataHolderProvider.get());
    injectWidgetUpdater(instance, widgetUpdaterProvider.get());
  }

  /**
   * Assigns the field with no null check, and calling it again overwrites the earlier value.
   */
  public static void injectSensorLoop(WayPointSensorService instance, SensorLoop sensorLoop) {
    instance.sensorLoop = sensorLoop;
  }

  /**
   * Same direct assignment as injectSensorLoop, usable on its own when only this field needs
   * replacing.
   */
  public static void injectDataHolder(WayPointSensorService instance,
      SensorDataHolder dataHolder) {
    instance.dataHolder = dataHolder;
  }

  public static void injectWidgetUpdater(WayPointSensorService instance,
      WidgetUpdater widgetUpdater) {
    instance.widgetUpdater = widgetUpdater;
  }
}
