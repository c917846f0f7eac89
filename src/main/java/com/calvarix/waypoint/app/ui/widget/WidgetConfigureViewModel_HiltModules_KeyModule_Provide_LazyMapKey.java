package com.calvarix.waypoint.app.ui.widget;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind WidgetConfigureViewModel's @LazyClassKey in WidgetConfigureViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class WidgetConfigureViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.widget.WidgetConfigureViewModel";

  @KeepFieldType
  WidgetConfigureViewModel keepFieldType;
}
