/*
 * Builds SensorLoop objects on request: the constructor keeps a Context provider and a
 * SensorDataHolder provider, and each get() call fetches one value from each and forwards them to
 * the SensorLoop constructor through newInstance.
 */
package com.calvarix.waypoint.app.service;

import android.content.Context;

import com.calvarix.waypoint.data.service.SensorDataHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SensorLoop_Factory implements Factory<SensorLoop> {
  private final Provider<Context> contextProvider;

  private final Provider<SensorDataHolder> dataHolderProvider;

  public SensorLoop_Factory(Provider<Context> contextProvider,
      Provider<SensorDataHolder> dataHolderProvider) {
    this.contextProvider = contextProvider;
    this.dataHolderProvider = dataHolderProvider;
  }

  @Override
  public SensorLoop get() {
    // Both providers are queried once per call, and a new SensorLoop is returned every time.
    return newInstance(contextProvider.get(), dataHolderProvider.get());
  }

  public static SensorLoop_Factory create(Provider<Context> contextProvider,
      Provider<SensorDataHolder> dataHolderProvider) {
    return new SensorLoop_Factory(contextProvider, dataHolderProvider);
  }

  /**
   * Lets callers that already hold both dependencies skip the providers.
   */
  public static SensorLoop newInstance(Context context, SensorDataHolder dataHolder) {
    return new SensorLoop(context, dataHolder);
  }
}
