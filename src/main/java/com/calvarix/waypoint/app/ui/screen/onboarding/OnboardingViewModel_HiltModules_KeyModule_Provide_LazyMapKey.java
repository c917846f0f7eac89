package com.calvarix.waypoint.app.ui.screen.onboarding;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind OnboardingViewModel's @LazyClassKey in OnboardingViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.onboarding.OnboardingViewModel";

  @KeepFieldType
  OnboardingViewModel keepFieldType;
}
