/*
 * Wraps three space-scoped location calls on the API and swallows every exception, so callers
 * never see a failure. The writes return nothing; the read falls back to an empty list.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.remote.MemberLocationDto
import com.calvarix.waypoint.data.remote.WayPointApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocationSharingRepository @Inject constructor(
    private val api: WayPointApi,
) {
    suspend fun updateMyLocation(spaceId: String, lat: Double, lon: Double) {
        try {
            // Coordinates go to the API as a map keyed "lat" and "lon".
            api.updateMyLocation(spaceId, mapOf("lat" to lat, "lon" to lon))
        } catch (e: Exception) {
        }
    }

    suspend fun clearMyLocation(spaceId: String) {
        try {
            api.clearMyLocation(spaceId)
        } catch (e: Exception) {
        }
    }

    suspend fun getMemberLocations(spaceId: String): List<MemberLocationDto> =
        try {
            // A null body yields an empty list, as does a thrown exception.
            api.getMemberLocations(spaceId).body().orEmpty()
        } catch (e: Exception) {
            emptyList()
        }
}
