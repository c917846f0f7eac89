/*
 * Carries the same name string as the BindsModule key, so both modules key BugReportViewModel
 * under one name; the typed field refers to the class itself.
 */
package com.calvarix.waypoint.app.ui.bugreport;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind BugReportViewModel's @LazyClassKey in BugReportViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class BugReportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.bugreport.BugReportViewModel";

  @KeepFieldType
  BugReportViewModel keepFieldType;
}
