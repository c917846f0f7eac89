/*
 * Holds premium feature flags; only extraSatelliteMap has a default, which is false.
 */
package com.calvarix.waypoint.data.remote.dto

data class PremiumFeaturesDto(
    val extraColumn: Boolean,
    val extraRow: Boolean,
    val extraSatelliteMap: Boolean = false,
)
