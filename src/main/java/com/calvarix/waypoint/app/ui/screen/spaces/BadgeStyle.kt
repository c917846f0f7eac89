package com.calvarix.waypoint.app.ui.screen.spaces

import androidx.compose.ui.graphics.Color

// Colors of a badge: background, border and foreground.
private data class BadgeStyle(val bg: Color, val border: Color, val fg: Color)
