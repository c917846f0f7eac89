package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.remote.dto.PointDto
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Fetches the *read-only* point list of a spot's parent PUBLIC space from the
 * server, for display in clusters / lists / the info panel.
 *
 * A 403 or 404 from the server means the parent is no longer available.
 */
@Singleton
class OverlayPointRepository @Inject constructor(
    private val api: WayPointApi,
    private val authRepository: AuthRepository,
) {

    sealed interface Result {
        /** Parent is (still) public — parentPoints now holds its points. */
        data object Ok : Result
        /** Parent was deleted or is no longer public (403 / 404). */
        data object ParentGone : Result
        /** Not signed in / network trouble / server error — leave existing data alone. */
        data object Skipped : Result
    }

    private val _parentPoints = MutableStateFlow<List<Point>>(emptyList())
    val parentPoints: StateFlow<List<Point>> = _parentPoints.asStateFlow()

    suspend fun loadParentPoints(parentSpaceId: UUID): Result {
        // ensureSignedIn may still leave the user signed out, so the sign-in state is checked
        // again before calling the server.
        authRepository.ensureSignedIn()
        if (!authRepository.isSignedIn()) return Result.Skipped
        val response = try {
            api.getPublicPoints(parentSpaceId.toString())
        } catch (_: Exception) {
            return Result.Skipped
        }
        return when {
            // ParentGone leaves parentPoints as they were; only clear() empties them.
            response.code() == 403 || response.code() == 404 -> Result.ParentGone
            response.isSuccessful -> {
                // A missing body counts as an empty list, so Ok then empties parentPoints.
                val body = response.body().orEmpty()
                // Replaces the whole list. A malformed id makes UUID.fromString throw out of this
                // call, because only the request itself is caught.
                _parentPoints.value = body.map { it.toParentPoint(parentSpaceId) }
                Result.Ok
            }
            else -> Result.Skipped
        }
    }

    fun clear() {
        _parentPoints.value = emptyList()
    }
}

/**
 * Every parent point gets the caller's spaceId and one fixed colour; a null emoji becomes a pin.
 */
private fun PointDto.toParentPoint(spaceId: UUID) = Point(
    id = UUID.fromString(id),
    spaceId = spaceId,
    name = name,
    emoji = emoji ?: "📍",
    arrowColor = 0xFF1D4ED8.toInt(),
    latitude = latitude,
    longitude = longitude,
    savedAt = savedAtMs,
)
