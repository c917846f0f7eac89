package com.calvarix.waypoint.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The theme-dependent subset of WayPointColors. Provided via
 * [LocalWayPointPalette]; consume with `LocalWayPointPalette.current`.
 */
data class WayPointPalette(
    val bg: Color,
    val card: Color,
    val cardSoft: Color,
    val line: Color,
    val lineSoft: Color,
    val text: Color,
    val muted: Color,
    val muted2: Color,
    val isLight: Boolean,
)
