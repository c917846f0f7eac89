/*
 * Supplies KeyModule's true flag as a Dagger Factory. create() returns one instance, kept in a
 * nested holder that the JVM initializes once, on first use.
 */
package com.calvarix.waypoint.app.ui.screen.invitations;

import dagger.internal.Factory;

public final class InvitationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive true returned by provide() is autoboxed to Boolean.
    return provide();
  }

  public static InvitationsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InvitationsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final InvitationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InvitationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
