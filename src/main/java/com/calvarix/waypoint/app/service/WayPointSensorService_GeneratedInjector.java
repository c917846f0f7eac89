/*
 * Declares the one method by which a WayPointSensorService has its fields filled.
 */
package com.calvarix.waypoint.app.service;

public interface WayPointSensorService_GeneratedInjector {
  void injectWayPointSensorService(WayPointSensorService wayPointSensorService);
}
