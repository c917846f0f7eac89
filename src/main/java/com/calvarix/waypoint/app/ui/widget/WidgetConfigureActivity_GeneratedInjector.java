/*
 * Declares the one method that injects a WidgetConfigureActivity instance.
 */
package com.calvarix.waypoint.app.ui.widget;

public interface WidgetConfigureActivity_GeneratedInjector {
  void injectWidgetConfigureActivity(WidgetConfigureActivity widgetConfigureActivity);
}
