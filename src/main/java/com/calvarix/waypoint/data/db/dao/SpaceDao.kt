/*
 * Reads and writes the spaces table. It is an abstract class rather than an interface so that it
 * can carry a concrete upsert built from the generated update and insert.
 */
package com.calvarix.waypoint.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calvarix.waypoint.data.db.entity.SpaceEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SpaceDao {

    @Query("SELECT * FROM spaces")
    abstract suspend fun getAll(): List<SpaceEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM spaces WHERE id = :id")
    abstract suspend fun getById(id: String): SpaceEntity?

    @Query("SELECT * FROM spaces")
    abstract fun observeAll(): Flow<List<SpaceEntity>>

    // INSERT ON CONFLICT IGNORE
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(space: SpaceEntity)

    // UPDATE — возвращает количество обновлённых строк (0, если записи не было)
    @Update
    abstract suspend fun update(space: SpaceEntity): Int

    // Upsert: пробуем обновить; если строки не было — вставляем.
    open suspend fun upsert(space: SpaceEntity) {
        // For an existing id, update returns 1 and the insert is skipped; for a new id it returns
        // 0 and the IGNORE insert adds the row. The space row is never deleted, so the CASCADE on
        // points is not set off.
        if (update(space) == 0) insert(space)
    }

    @Delete
    abstract suspend fun delete(space: SpaceEntity)

    /**
     * Through the CASCADE foreign key in points, this also removes every point.
     */
    @Query("DELETE FROM spaces")
    abstract suspend fun deleteAll()
}
