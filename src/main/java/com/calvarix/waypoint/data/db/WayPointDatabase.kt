/*
 * A Room database with three tables (spaces, points and widget instances) that hands out one DAO
 * per table; Room generates the concrete subclass and each DAO's code.
 */
package com.calvarix.waypoint.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.calvarix.waypoint.data.db.dao.PointDao
import com.calvarix.waypoint.data.db.dao.SpaceDao
import com.calvarix.waypoint.data.db.dao.WidgetInstanceDao
import com.calvarix.waypoint.data.db.entity.PointEntity
import com.calvarix.waypoint.data.db.entity.SpaceEntity
import com.calvarix.waypoint.data.db.entity.WidgetInstanceEntity

@Database(
    entities = [SpaceEntity::class, PointEntity::class, WidgetInstanceEntity::class],
    version = 3,
    exportSchema = false,
)
abstract class WayPointDatabase : RoomDatabase() {
    abstract fun spaceDao(): SpaceDao
    abstract fun pointDao(): PointDao
    abstract fun widgetInstanceDao(): WidgetInstanceDao
}
