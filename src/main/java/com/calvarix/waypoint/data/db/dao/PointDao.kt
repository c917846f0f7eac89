/*
 * Reads and writes the points table, where each point belongs to a space through space_id. It
 * offers one-shot suspend queries, Flow queries that emit again after each change to the table,
 * and narrow UPDATEs that touch only the slot columns or the location columns.
 */
package com.calvarix.waypoint.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calvarix.waypoint.data.db.entity.PointEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PointDao {

    @Query("SELECT * FROM points")
    suspend fun getAll(): List<PointEntity>

    @Query("SELECT * FROM points WHERE space_id = :spaceId")
    suspend fun getAllBySpace(spaceId: String): List<PointEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM points WHERE id = :id")
    suspend fun getById(id: String): PointEntity?

    @Query("SELECT * FROM points WHERE space_id = :spaceId")
    fun observeBySpace(spaceId: String): Flow<List<PointEntity>>

    @Query("SELECT * FROM points")
    fun observeAll(): Flow<List<PointEntity>>

    @Query("SELECT COUNT(*) FROM points WHERE space_id = :spaceId")
    suspend fun countBySpace(spaceId: String): Int

    /**
     * Passing null clears the slot, which takes the point out of the grid, and an unknown id
     * updates nothing.
     */
    @Query("UPDATE points SET grid_slot_index = :slotIndex WHERE id = :id")
    suspend fun updateSlotIndex(id: String, slotIndex: Int?)

    @Query("UPDATE points SET latitude = :lat, longitude = :lon, saved_at = :savedAt WHERE id = :id")
    suspend fun updateLocation(id: String, lat: Double, lon: Double, savedAt: Long)

    /**
     * REPLACE deletes the row with the same id and inserts the new one, so every column is
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(point: PointEntity)

    @Delete
    suspend fun delete(point: PointEntity)

    /**
     * Removes the points of every space, not of a single one.
     */
    @Query("DELETE FROM points")
    suspend fun deleteAll()
}
