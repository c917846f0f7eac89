/*
 * Carries the same name string as the BindsModule key, so both modules key AvatarCropViewModel
 * under one name; the typed field refers to the class itself.
 */
package com.calvarix.waypoint.app.ui.screen.account;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind AvatarCropViewModel's @LazyClassKey in AvatarCropViewModel_HiltModules.KeyModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class AvatarCropViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.account.AvatarCropViewModel";

  @KeepFieldType
  AvatarCropViewModel keepFieldType;
}
