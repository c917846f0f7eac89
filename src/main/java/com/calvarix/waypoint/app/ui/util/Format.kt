/*
 * Formats a distance for display: below 1000 as whole metres or feet, otherwise kilometres or
 * miles to one decimal.
 */
package com.calvarix.waypoint.app.ui.util

import com.calvarix.waypoint.data.prefs.Units

fun formatDistance(meters: Double, units: Units): String = when (units) {
    Units.METRIC -> {
        if (meters < 1000.0) "${meters.toInt()} m"
        else "%.1f km".format(meters / 1000.0)
    }
    Units.IMPERIAL -> {
        val feet = meters * 3.28084
        // At 400 m feet is 1312.3, so this yields 0.2 mi.
        if (feet < 1000.0) "${feet.toInt()} ft"
        else "%.1f mi".format(feet / 5280.0)
    }
}
