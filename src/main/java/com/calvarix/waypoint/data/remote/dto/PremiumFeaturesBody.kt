/*
 * Holds three optional premium feature flags, each defaulting to null when not set.
 */
package com.calvarix.waypoint.data.remote.dto

data class PremiumFeaturesBody(
    val extraColumn: Boolean? = null,
    val extraRow: Boolean? = null,
    val extraSatelliteMap: Boolean? = null,
)
