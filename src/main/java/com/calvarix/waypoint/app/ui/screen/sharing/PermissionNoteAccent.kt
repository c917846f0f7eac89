package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.ui.graphics.Color

/** Accent triple for a permission note: background wash, border hairline and foreground color. */
data class PermissionNoteAccent(val bg: Color, val border: Color, val foreground: Color)
