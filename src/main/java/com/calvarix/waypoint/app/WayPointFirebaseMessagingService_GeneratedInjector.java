/*
 * The one method ServiceC implements to fill the messaging service.
 */
package com.calvarix.waypoint.app;

public interface WayPointFirebaseMessagingService_GeneratedInjector {
  void injectWayPointFirebaseMessagingService(WayPointFirebaseMessagingService service);
}
