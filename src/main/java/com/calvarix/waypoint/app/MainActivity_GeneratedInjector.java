/*
 * Declares the hook through which a component fills MainActivity's injected fields.
 */
package com.calvarix.waypoint.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
