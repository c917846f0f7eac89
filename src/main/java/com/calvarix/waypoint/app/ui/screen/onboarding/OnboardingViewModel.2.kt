package com.calvarix.waypoint.app.ui.screen.onboarding

/**
 * Changing either string makes previously saved values unreachable under the new name.
 */
private const val PREFS = "waypoint_prefs"

private const val KEY_ONBOARDING_DONE = "onboarding_done"
