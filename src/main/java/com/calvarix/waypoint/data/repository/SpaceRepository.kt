package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.db.dao.PointDao
import com.calvarix.waypoint.data.db.dao.SpaceDao
import com.calvarix.waypoint.data.db.entity.PointEntity
import com.calvarix.waypoint.data.db.entity.SpaceEntity
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.remote.dto.SpaceDto
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repository for [Space] entities — source of truth is local Room DAO.
 *
 * Writes go to local Room and, when the user has a real account, to the remote API;
 * if the remote call fails, the local copy keeps working.
 */
@Singleton
class SpaceRepository @Inject constructor(
    private val dao: SpaceDao,
    private val api: WayPointApi,
    private val authRepository: AuthRepository,
    private val pointDao: PointDao
) {

    fun observeAll(): Flow<List<Space>> =
        dao.observeAll().map { list -> list.map { it.toModel() } }

    suspend fun getById(id: UUID): Space? =
        dao.getById(id.toString())?.toModel()

    /**
     * Persist a user-created space. Writes locally first, then mirrors to the API
     * if the user has a real account. Remote failures are tolerated.
     */
    suspend fun save(space: Space) {
        // The local write comes first, so a remote failure never loses the space.
        dao.upsert(SpaceEntity.fromModel(space))
        if (authRepository.hasRealAccount()) {
            try {
                api.upsertSpace(space.toDto())
            } catch (_: Exception) {
                // Tolerable — local copy is the source of truth.
            }
        }
    }

    /** Update only the category of a space. Mirrors locally and (best-effort) to the API. */
    suspend fun setCategory(spaceId: UUID, categoryId: String?) {
        // An unknown id returns without any API call.
        val existing = dao.getById(spaceId.toString())?.toModel() ?: return
        val updated = existing.copy(categoryId = categoryId)
        dao.upsert(SpaceEntity.fromModel(updated))
        if (authRepository.hasRealAccount()) {
            try {
                api.setSpaceCategory(spaceId.toString(), mapOf("categoryId" to categoryId.orEmpty()))
            } catch (_: Exception) { /* tolerable */ }
        }
    }

    /** Delete a space locally and (best-effort) on the API. */
    suspend fun delete(space: Space) {
        // If the remote delete fails, the server copy remains while the local one is gone.
        dao.delete(SpaceEntity.fromModel(space))
        if (authRepository.hasRealAccount()) {
            try {
                api.deleteSpace(space.id.toString())
            } catch (_: Exception) {
                // Tolerable — local copy already removed.
            }
        }
    }

    /** Save locally only — no API call. */
    suspend fun saveLocalOnly(space: Space) {
        dao.upsert(SpaceEntity.fromModel(space))
    }

    /** Delete a space by id from local DB only — no API call. */
    suspend fun deleteLocalById(spaceId: String) {
        dao.getById(spaceId)?.let { dao.delete(it) }
    }

    /** Clear every locally-cached space. */
    suspend fun clearLocalData() {
        dao.deleteAll()
    }

    /**
     * GET all spaces the user is a member of and upsert them into the local DB.
     * Runs only when the user has a real account (no-op otherwise).
     * Network errors are swallowed (offline-first — local DB already has data).
     */
    suspend fun pullFromBackend() {
        if (!authRepository.hasRealAccount()) return
        val response = try {
            api.getSpaces()
        } catch (_: Exception) {
            // Swallow — local DB already has data from previous sessions
            return
        }
        if (!response.isSuccessful) return
        val spaces = response.body() ?: return
        // Spaces missing from the response are never deleted locally; this only adds or updates.
        for (dto in spaces) {
            // Read before the upsert so that the local-only fields above survive it.
            val existing = dao.getById(dto.id)
            // Only the remote fields are refreshed. Grid size, author name and pending count stay
            // as stored locally, and the 3×2 grid applies only to spaces new on this device.
            // participantCount excludes one member, e.g. memberCount 5 gives 4 and 0 stays 0. A
            // null memberCount keeps the stored count.
            dao.upsert(
                dto.toEntity(
                    gridColumns = existing?.gridColumns ?: 3,
                    gridRows = existing?.gridRows ?: 2,
                    authorName = existing?.authorName ?: "",
                    participantCount = dto.memberCount?.let { (it - 1).coerceAtLeast(0) }
                        ?: existing?.participantCount
                        ?: 0,
                    pendingCount = existing?.pendingCount ?: 0
                )
            )
        }
    }

    /**
     * Mirror local spaces that the backend doesn't know about yet: every local space
     * whose id is missing from the remote list is sent via upsertSpace.
     */
    suspend fun pushLocalSpacesToBackend() {
        if (!authRepository.hasRealAccount()) return
        val remoteIds = try {
            // If the fetch throws or returns no body, remoteIds is empty and every local space is
            // sent.
            api.getSpaces().body()?.map { it.id }?.toSet() ?: emptySet()
        } catch (_: Exception) {
            emptySet()
        }
        dao.getAll().forEach { entity ->
            if (entity.id !in remoteIds) {
                // A failure on one space is skipped, so the rest are still sent.
                try {
                    api.upsertSpace(
                        SpaceDto(
                            id = entity.id,
                            name = entity.name,
                            emoji = entity.emoji,
                            accessType = entity.accessType,
                            categoryId = entity.categoryId,
                            parentSpaceId = entity.parentSpaceId
                        )
                    )
                } catch (_: Exception) {
                    // Tolerable — skip this space.
                }
            }
        }
    }

    /**
     * Subscribe to a public space: creates a new private CLOSED copy, registers it
     * on the backend, writes it to the local DB, and returns the new Space.
     * Returns null if the backend call fails or there is no real account.
     */
    suspend fun subscribeToPublicSpace(original: Space, customName: String? = null): Space? {
        if (!authRepository.hasRealAccount()) return null
        // A blank or whitespace-only customName falls back to the original name. The copy is
        // always CLOSED, whatever the original's access type.
        val copy = Space(
            name = customName?.trim()?.takeIf { it.isNotBlank() } ?: original.name,
            emoji = original.emoji,
            accessType = AccessType.CLOSED,
            categoryId = original.categoryId ?: "osobista",
            parentSpaceId = original.id.toString()
        )
        try {
            // Backend first: if it refuses, nothing is written locally, so no local copy exists
            // that the backend lacks.
            val response = api.upsertSpace(copy.toDto())
            if (!response.isSuccessful) return null
        } catch (_: Exception) {
            return null
        }
        // A failed local write still returns null, even though the backend already has the copy.
        return try {
            dao.upsert(SpaceEntity.fromModel(copy))
            copy
        } catch (_: Exception) { null }
    }

    /** Best-effort recent-visit ping. No-op when the user is not signed in. */
    suspend fun recordVisit(spaceId: UUID) {
        // Only a sign-in is required here, unlike the other remote calls, which need a real
        // account.
        if (!authRepository.isSignedIn()) return
        try { api.recordVisit(spaceId.toString()) } catch (_: Exception) {}
    }

    /**
     * On anonymous launch with no local spaces, seed a local personal Space together
     * with three starter points (car, meetup, home). No-op if the user is not anonymous,
     * has a real account, or if any local space already exists.
     */
    suspend fun ensureAnonymousPersonalSpace(
        name: String,
        carName: String,
        meetupName: String,
        homeName: String
    ) {
        if (!authRepository.isAnonymous()) return
        if (authRepository.hasRealAccount()) return
        // Any existing local space blocks seeding, so repeated launches never create a second set.
        if (dao.getAll().isNotEmpty()) return

        val space = Space(
            name = name,
            emoji = "🏠",
            categoryId = "osobista"
        )
        // The space is stored before its points, which carry space.id.
        dao.upsert(SpaceEntity.fromModel(space))

        // The hex literal exceeds Int.MAX_VALUE, so it is a Long; toInt keeps the 32 ARGB bits as
        // a negative Int.
        val accentColor = 0xFF1D4ED8.toInt()
        val starterPoints = listOf(
            Triple(carName, "🚗", 0),
            Triple(meetupName, "📍", 1),
            Triple(homeName, "🏠", 2)
        )
        // Slots 0, 1, 2 fix the order car, meetup, home.
        for ((pName, emoji, order) in starterPoints) {
            val point = Point(
                spaceId = space.id,
                name = pName,
                emoji = emoji,
                arrowColor = accentColor,
                gridSlotIndex = order
            )
            pointDao.upsert(PointEntity.fromModel(point))
        }
    }
}

/**
 * The enum constant's name and the id's string form are what get sent.
 */
private fun Space.toDto() = SpaceDto(
    id = id.toString(),
    name = name,
    emoji = emoji,
    accessType = accessType.name,
    categoryId = categoryId,
    parentSpaceId = parentSpaceId,
)

/**
 * Grid size, author and counts are not in the DTO and must come from the caller; a null emoji is
 * stored as "".
 */
private fun SpaceDto.toEntity(
    gridColumns: Int,
    gridRows: Int,
    authorName: String,
    participantCount: Int,
    pendingCount: Int,
) = SpaceEntity(
    id = id,
    name = name,
    emoji = emoji ?: "",
    gridColumns = gridColumns,
    gridRows = gridRows,
    accessType = accessType,
    authorName = authorName,
    participantCount = participantCount,
    pendingCount = pendingCount,
    categoryId = categoryId,
    parentSpaceId = parentSpaceId,
)
