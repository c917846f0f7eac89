/*
 * Declares the single method through which a WidgetPauseReceiver receives its injected fields.
 */
package com.calvarix.waypoint.widget;

public interface WidgetPauseReceiver_GeneratedInjector {
  void injectWidgetPauseReceiver(WidgetPauseReceiver widgetPauseReceiver);
}
