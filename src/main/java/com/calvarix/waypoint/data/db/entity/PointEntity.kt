/*
 * Describes a Room row of the points table and maps it to and from the Point model. UUIDs are
 * stored as strings and parsed back in toModel.
 */
package com.calvarix.waypoint.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.calvarix.waypoint.data.model.Point
import java.util.UUID

/**
 * A point whose space_id has no row in spaces fails to insert, and deleting a space deletes its
 * points; the index serves per-space queries and that cascade.
 */
@Entity(
    tableName = "points",
    foreignKeys = [ForeignKey(
        entity        = SpaceEntity::class,
        parentColumns = ["id"],
        childColumns  = ["space_id"],
        onDelete      = ForeignKey.CASCADE,     // удаляем точки при удалении пространства
    )],
    indices = [Index("space_id")],
)
data class PointEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "space_id") val spaceId: String,
    val name: String,
    val emoji: String,
    @ColumnInfo(name = "arrow_color") val arrowColor: Int,
    val latitude: Double?,
    val longitude: Double?,
    @ColumnInfo(name = "saved_at") val savedAt: Long?,
    // null = не в сетке
    @ColumnInfo(name = "grid_slot_index") val gridSlotIndex: Int?,
) {
    /**
     * UUID.fromString throws IllegalArgumentException if id or spaceId is not a valid UUID string.
     */
    fun toModel() = Point(
        id            = UUID.fromString(id),
        spaceId       = UUID.fromString(spaceId),
        name          = name,
        emoji         = emoji,
        arrowColor    = arrowColor,
        latitude      = latitude,
        longitude     = longitude,
        savedAt       = savedAt,
        gridSlotIndex = gridSlotIndex,
    )

    companion object {
        // UUID.toString yields the standard hyphenated form, which toModel can parse back.
        fun fromModel(point: Point) = PointEntity(
            id            = point.id.toString(),
            spaceId       = point.spaceId.toString(),
            name          = point.name,
            emoji         = point.emoji,
            arrowColor    = point.arrowColor,
            latitude      = point.latitude,
            longitude     = point.longitude,
            savedAt       = point.savedAt,
            gridSlotIndex = point.gridSlotIndex,
        )
    }
}
