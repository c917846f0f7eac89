package com.calvarix.waypoint.app.ui.component

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * True when the installed app is outdated; defaults to false.
 */
val LocalAppOutdated = compositionLocalOf { false }

/** Action that opens the update; defaults to a no-op. */
val LocalOpenUpdate = staticCompositionLocalOf { {} }
