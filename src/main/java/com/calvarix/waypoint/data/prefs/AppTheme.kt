package com.calvarix.waypoint.data.prefs

/** User-selectable app theme. [SYSTEM] follows the device's light/dark setting. */
enum class AppTheme { SYSTEM, LIGHT, DARK }
