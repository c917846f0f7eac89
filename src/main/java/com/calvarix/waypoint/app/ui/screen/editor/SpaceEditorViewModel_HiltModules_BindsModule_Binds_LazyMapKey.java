package com.calvarix.waypoint.app.ui.screen.editor;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind SpaceEditorViewModel's @LazyClassKey in SpaceEditorViewModel_HiltModules.BindsModule; the component
 * reads it as the map key.
 */
@IdentifierNameString
public final class SpaceEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calvarix.waypoint.app.ui.screen.editor.SpaceEditorViewModel";

  @KeepFieldType
  SpaceEditorViewModel keepFieldType;
}
