/*
 * Keeps a space's points in the local database, exposes them as flows, and mirrors them to the
 * server. Each local write (save, delete, slot move, location update) changes the database first
 * and then sends the whole point list of that space through syncSpace, which runs only for a real
 * account and ignores network errors. pullFromBackend matches the local table to the server list.
 * It deletes points the server lacks, updates matching ones while keeping their grid slot, and
 * places new ones in free slots. syncSpaceFromBackend pulls before it pushes, so the push sends
 * the merged list.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.db.dao.PointDao
import com.calvarix.waypoint.data.db.entity.PointEntity
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.remote.dto.PointDto
import com.calvarix.waypoint.data.remote.dto.SyncRequest
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class PointRepository @Inject constructor(
    private val dao: PointDao,
    private val api: WayPointApi,
    private val authRepository: AuthRepository,
) {
    fun observeBySpace(spaceId: UUID): Flow<List<Point>> =
        dao.observeBySpace(spaceId.toString()).map { list -> list.map { it.toModel() } }

    suspend fun getById(id: UUID): Point? = dao.getById(id.toString())?.toModel()

    suspend fun save(point: Point) {
        dao.upsert(PointEntity.fromModel(point))
        syncSpace(point.spaceId)
    }

    suspend fun delete(point: Point) {
        dao.delete(PointEntity.fromModel(point))
        syncSpace(point.spaceId)
    }

    /**
     * A null slotIndex goes straight to the DAO. The space id for the sync is read back from the
     * stored row, so no sync happens if the point is not in the database.
     */
    suspend fun moveToSlot(pointId: UUID, slotIndex: Int?) {
        dao.updateSlotIndex(pointId.toString(), slotIndex)
        dao.getById(pointId.toString())?.let { syncSpace(UUID.fromString(it.spaceId)) }
    }

    suspend fun saveLocation(pointId: UUID, latitude: Double, longitude: Double) {
        // Returns without syncing when the point is not stored. The copy resets savedAt to the
        // current time, so the move counts as a fresh save.
        val existing = dao.getById(pointId.toString()) ?: return
        val updated = existing.copy(latitude = latitude, longitude = longitude, savedAt = System.currentTimeMillis())
        dao.upsert(updated)
        syncSpace(UUID.fromString(existing.spaceId))
    }

    suspend fun countBySpace(spaceId: UUID): Int = dao.countBySpace(spaceId.toString())

    suspend fun getAllBySpace(spaceId: UUID): List<Point> =
        dao.getAllBySpace(spaceId.toString()).map { it.toModel() }

    suspend fun getAll(): List<Point> = dao.getAll().map { it.toModel() }
    fun observeAll(): Flow<List<Point>> = dao.observeAll().map { it.map { e -> e.toModel() } }

    suspend fun clearLocalData() {
        dao.deleteAll()
    }

    /**
     * Checks isSignedIn rather than hasRealAccount. Any exception, unsuccessful response or null
     * body returns early, before anything local is deleted or changed.
     */
    suspend fun pullFromBackend(spaceId: UUID) {
        if (!authRepository.isSignedIn()) return
        val response = try {
            api.getSpacePoints(spaceId.toString())
        } catch (_: Exception) { return }
        if (!response.isSuccessful) return
        val remote = response.body() ?: return
        val remoteIds = remote.map { it.id }.toSet()

        // 1. Удаляем локальные точки, которых нет в бэке.
        val local = dao.getAllBySpace(spaceId.toString())
        val localById = local.associateBy { it.id }
        for (p in local) {
            if (p.id !in remoteIds) dao.delete(p)
        }

        // 2. Занятые слоты сохранившихся точек.
        val occupied = local
            .filter { it.id in remoteIds }
            .mapNotNull { it.gridSlotIndex }
            .toMutableSet()

        // 3. Обновляем/вставляем точки с сервера, не трогая их слот.
        val (toUpdate, toInsert) = remote.partition { it.id in localById }
        for (dto in toUpdate) {
            // The non-null assertion holds because partition put only ids present in localById
            // into toUpdate.
            val ex = localById[dto.id]!!
            // Цвет стрелки 0 означает «не задан» — подставляем цвет по умолчанию.
            val defaultArrow = 0xFF1D4ED8.toInt()
            // Server name, emoji and coordinates win, but gridSlotIndex stays local. A null server
            // emoji or savedAtMs keeps the local value.
            dao.upsert(
                ex.copy(
                    spaceId = spaceId.toString(),
                    name = dto.name,
                    emoji = dto.emoji ?: ex.emoji,
                    arrowColor = ex.arrowColor.takeIf { it != 0 } ?: defaultArrow,
                    latitude = dto.latitude,
                    longitude = dto.longitude,
                    savedAt = dto.savedAtMs ?: ex.savedAt,
                ),
            )
        }
        // Новые точки — размещаем в первый свободный слот.
        for (dto in toInsert.sortedBy { it.savedAtMs ?: Long.MAX_VALUE }) {
            // New points are handled oldest first, with those lacking savedAtMs last. For example,
            // with occupied {0, 2}, the first new point gets slot 1 and the next gets slot 3.
            val slot = firstFreeSlot(occupied)
            occupied.add(slot)
            dao.upsert(
                PointEntity(
                    id = dto.id,
                    spaceId = spaceId.toString(),
                    name = dto.name,
                    emoji = dto.emoji ?: "📍",
                    arrowColor = 0xFF1D4ED8.toInt(),
                    latitude = dto.latitude,
                    longitude = dto.longitude,
                    savedAt = dto.savedAtMs,
                    gridSlotIndex = slot,
                ),
            )
        }
    }

    /**
     * Scans upward from 0 and returns the smallest non-negative index not in occupied.
     */
    private fun firstFreeSlot(occupied: Set<Int>): Int {
        var s = 0
        while (s in occupied) s++
        return s
    }

    /**
     * Unlike syncSpace, this skips the request when the space has no local points, so an empty
     * list is never pushed from here.
     */
    suspend fun pushLocalIfAny(spaceId: UUID) {
        if (!authRepository.hasRealAccount()) return
        val local = dao.getAllBySpace(spaceId.toString())
        if (local.isEmpty()) return
        try {
            api.syncPoints(spaceId.toString(), SyncRequest(local.map { it.toDto() }))
        } catch (_: Exception) {}
    }

    /** Двусторонняя синхронизация: сначала с сервера, затем пушим локальное. */
    suspend fun syncSpaceFromBackend(spaceId: UUID) {
        if (!authRepository.hasRealAccount()) return
        pullFromBackend(spaceId)
        pushLocalIfAny(spaceId)
    }

    /**
     * Sends the full current list, which is empty after the last point of a space is deleted.
     */
    private suspend fun syncSpace(spaceId: UUID) {
        if (!authRepository.hasRealAccount()) return
        val points = dao.getAllBySpace(spaceId.toString())
        try {
            api.syncPoints(spaceId.toString(), SyncRequest(points.map { it.toDto() }))
        } catch (_: Exception) {}
    }
}

private fun PointEntity.toDto() = PointDto(
    id = id,
    name = name,
    emoji = emoji,
    latitude = latitude,
    longitude = longitude,
    savedAtMs = savedAt,
)
