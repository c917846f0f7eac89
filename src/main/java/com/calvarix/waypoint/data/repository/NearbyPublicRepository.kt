/*
 * Keeps an in-memory cache of nearby public spaces, each paired with its points, and also loads
 * single public spaces on demand without touching that cache. Both loaders first call
 * ensureSignedIn and return early if the user is still not signed in. refresh fetches the space
 * list, then fetches each space's points one after another. It replaces the whole cache only when
 * the list call succeeds. A failed points call leaves that space with an empty list instead of
 * dropping it, and the top-level mappers turn DTOs into domain models with fixed defaults.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.remote.dto.PointDto
import com.calvarix.waypoint.data.remote.dto.SpaceDto
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Кэш ближайших публичных локаций. Без авторизации кэш не обновляется.
 */
@Singleton
class NearbyPublicRepository @Inject constructor(
    private val api: WayPointApi,
    private val authRepository: AuthRepository,
) {
    private val _nearby = MutableStateFlow<List<PublicSpaceWithPoints>>(emptyList())

    /** Кэш ближайших публичных локаций. */
    val nearby: StateFlow<List<PublicSpaceWithPoints>> = _nearby.asStateFlow()

    /**
     * Ближайшие публичные локации + точки каждой, по очереди.
     * Сеть/ошибка — не трогаем кэш, последний сохраняется.
     * Ошибка загрузки точек даёт локацию без точек.
     */
    suspend fun refresh(lat: Double, lon: Double, radiusKm: Int = NEARBY_RADIUS_KM) {
        authRepository.ensureSignedIn()
        // ensureSignedIn is not relied on to succeed; this check stops any request from going out
        // unauthenticated and leaves the cache as it was.
        if (!authRepository.isSignedIn()) return
        val response = try {
            api.getPublicNearby(lat, lon, radiusKm)
        } catch (e: Exception) {
            return
        }
        if (!response.isSuccessful) return
        val spaces = response.body() ?: return
        // The cache gets one value after every points call has finished, so collectors never see a
        // half-built list; three spaces mean four sequential requests.
        _nearby.value = spaces.map { dto ->
            val points = try {
                val pointsResponse = api.getPublicPoints(dto.id)
                if (pointsResponse.isSuccessful) {
                    // A malformed id makes UUID.fromString throw inside this try, so that space
                    // ends up with no points.
                    pointsResponse.body().orEmpty()
                        .map { it.toPoint(spaceId = UUID.fromString(dto.id)) }
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                emptyList()
            }
            PublicSpaceWithPoints(dto.toSpace(), points)
        }
    }

    /**
     * Публичная локация и её точки. Кэш nearby не меняется.
     * Сеть/ошибка при загрузке локации — null; при загрузке точек — пустой список.
     */
    suspend fun getPublicSpace(spaceId: UUID): PublicSpaceWithPoints? {
        authRepository.ensureSignedIn()
        if (!authRepository.isSignedIn()) return null
        val id = spaceId.toString()
        val space = try {
            // A non-success code, a null body or an exception all become null, which the elvis
            // below turns into an early return.
            api.getPublicSpace(id).takeIf { it.isSuccessful }?.body()?.toSpace()
        } catch (e: Exception) {
            null
        } ?: return null
        val points = try {
            api.getPublicPoints(id).takeIf { it.isSuccessful }?.body().orEmpty()
                .map { it.toPoint(spaceId = spaceId) }
        } catch (e: Exception) {
            emptyList()
        }
        return PublicSpaceWithPoints(space = space, points = points)
    }

    companion object {
        /**
         * Default radius for refresh, in kilometres.
         */
        const val NEARBY_RADIUS_KM = 3
    }
}

/**
 * Any accessType other than exactly "PUBLIC" becomes CLOSED, and a missing emoji becomes a pin.
 */
internal fun SpaceDto.toSpace(): Space = Space(
    UUID.fromString(id),
    name,
    emoji ?: "📍",
    3,
    2,
    if (accessType == "PUBLIC") AccessType.PUBLIC else AccessType.CLOSED,
    "",
    0,
    0,
    categoryId,
    parentSpaceId,
)

/**
 * The spaceId comes from the caller, and every point gets the same arrow colour.
 */
internal fun PointDto.toPoint(spaceId: UUID): Point =
    Point(
        id = UUID.fromString(id),
        spaceId = spaceId,
        name = name,
        emoji = emoji ?: "📍",
        arrowColor = 0xFF1D4ED8.toInt(),
        latitude = latitude,
        longitude = longitude,
        savedAt = savedAtMs,
    )
