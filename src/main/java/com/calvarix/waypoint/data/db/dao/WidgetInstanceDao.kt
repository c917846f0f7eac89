/*
 * Looks up, stores and removes rows of widget_instances, by space id or by app widget id; unlike
 * the other tables, its columns use camel-case names.
 */
package com.calvarix.waypoint.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calvarix.waypoint.data.db.entity.WidgetInstanceEntity

@Dao
interface WidgetInstanceDao {

    @Query("SELECT * FROM widget_instances WHERE spaceId = :spaceId")
    suspend fun getBySpaceId(spaceId: String): List<WidgetInstanceEntity>

    /**
     * Returns null when no widget row has this id.
     */
    @Query("SELECT * FROM widget_instances WHERE appWidgetId = :appWidgetId")
    suspend fun getByWidgetId(appWidgetId: Int): WidgetInstanceEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(instance: WidgetInstanceEntity)

    @Delete
    suspend fun delete(instance: WidgetInstanceEntity)

    /**
     * Deletes by id alone, so the caller does not need the full entity that delete requires; an
     * unknown id deletes nothing.
     */
    @Query("DELETE FROM widget_instances WHERE appWidgetId = :appWidgetId")
    suspend fun deleteByWidgetId(appWidgetId: Int)
}
