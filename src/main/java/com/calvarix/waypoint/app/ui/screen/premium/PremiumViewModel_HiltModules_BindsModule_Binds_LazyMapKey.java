package com.calvarix.waypoint.app.ui.screen.premium;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind PremiumViewModel's @LazyClassKey in PremiumViewModel_HiltModules.BindsModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class PremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.premium.PremiumViewModel";

  @KeepFieldType
  PremiumViewModel keepFieldType;
}
