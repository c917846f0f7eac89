/*
 * Supplies SensorDataHolder objects, which need no dependencies; get() and newInstance() both
 * construct a fresh holder each time.
 */
package com.calvarix.waypoint.data.service;

import dagger.internal.Factory;

public final class SensorDataHolder_Factory implements Factory<SensorDataHolder> {
  @Override
  public SensorDataHolder get() {
    return newInstance();
  }

  public static SensorDataHolder_Factory create() {
    // The nested class is initialized once, on first use, so every create() call returns the same
    // factory.
    return InstanceHolder.INSTANCE;
  }

  public static SensorDataHolder newInstance() {
    return new SensorDataHolder();
  }

  private static final class InstanceHolder {
    private static final SensorDataHolder_Factory INSTANCE = new SensorDataHolder_Factory();
  }
}
