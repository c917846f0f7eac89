package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesBody
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesDto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Talks to the server for the premium feature flags (extra column,
 * extra row, satellite map). Both calls return null on failure
 * (offline, error response, etc.) so callers can fail-safe to
 * "premium off" rather than crashing.
 */
@Singleton
class PremiumRepository @Inject constructor(
    private val api: WayPointApi,
) {
    suspend fun getFeatures(): PremiumFeaturesDto? = try {
        // Retrofit gives a null body for non-2xx responses, so those also yield null.
        api.getPremiumFeatures().body()
    } catch (_: Exception) {
        null
    }

    /**
     * Sends the partial-update body to the server and returns the server's
     * resulting state, or null on failure.
     */
    suspend fun setFeatures(
        extraColumn: Boolean? = null,
        extraRow: Boolean? = null,
        extraSatelliteMap: Boolean? = null,
    ): PremiumFeaturesDto? = try {
        // Null arguments are sent as null, so only the flags passed in are meant to change.
        api.updatePremiumFeatures(
            PremiumFeaturesBody(
                extraColumn,
                extraRow,
                extraSatelliteMap,
            ),
        ).body()
    } catch (_: Exception) {
        null
    }
}
