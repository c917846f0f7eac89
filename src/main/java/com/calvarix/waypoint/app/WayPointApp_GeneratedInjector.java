/*
 * Declares one method that takes a WayPointApp instance and returns nothing.
 */
package com.calvarix.waypoint.app;

public interface WayPointApp_GeneratedInjector {
  void injectWayPointApp(WayPointApp wayPointApp);
}
