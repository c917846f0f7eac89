/*
 * Exposes KeyModule's constant true flag as a Dagger Factory. create() hands out a single shared
 * instance, and get() delegates to the static provide().
 */
package com.calvarix.waypoint.app.ui.screen.invitations;

import dagger.internal.Factory;

public final class InvitationReceivedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InvitationReceivedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InvitationReceivedViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes the holder class on the first create() call and only once, so this
     * single instance needs no locking.
     */
    private static final InvitationReceivedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InvitationReceivedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
