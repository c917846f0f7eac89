/*
 * Injects WidgetPauseReceiver's dependencies once per receiver instance. onReceive calls inject,
 * which uses double-checked locking on a volatile flag so that concurrent broadcasts inject only
 * once. A subclass must call super.onReceive before it uses any injected field.
 */
package com.calvarix.waypoint.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of WidgetPauseReceiver: injects the receiver on its first broadcast, before its own
 * onReceive body runs.
 */
public abstract class Hilt_WidgetPauseReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        // The second check under the lock stops a thread that was waiting on the lock from
        // injecting a second time.
        if (!injected) {
          ((WidgetPauseReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectWidgetPauseReceiver(UnsafeCasts.<WidgetPauseReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
