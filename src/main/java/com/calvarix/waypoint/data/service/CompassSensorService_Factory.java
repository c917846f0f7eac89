/*
 * Supplies CompassSensorService objects to Dagger, each built around a SensorDataHolder taken from
 * the wrapped provider.
 */
package com.calvarix.waypoint.data.service;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompassSensorService_Factory implements Factory<CompassSensorService> {
  private final Provider<SensorDataHolder> sensorDataHolderProvider;

  public CompassSensorService_Factory(Provider<SensorDataHolder> sensorDataHolderProvider) {
    this.sensorDataHolderProvider = sensorDataHolderProvider;
  }

  @Override
  public CompassSensorService get() {
    // The provider is queried on each get(), so whether services share one holder depends on how
    // that provider is bound, not on this factory.
    return newInstance(sensorDataHolderProvider.get());
  }

  public static CompassSensorService_Factory create(
      Provider<SensorDataHolder> sensorDataHolderProvider) {
    return new CompassSensorService_Factory(sensorDataHolderProvider);
  }

  public static CompassSensorService newInstance(SensorDataHolder sensorDataHolder) {
    return new CompassSensorService(sensorDataHolder);
  }
}
