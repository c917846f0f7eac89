/*
 * Describes a Room row of the spaces table and maps it to and from the Space model. toModel
 * repairs bad stored values: grid sizes of zero or less get defaults, and an unknown access type
 * name becomes CLOSED. categoryId and parentSpaceId are stored as plain strings.
 */
package com.calvarix.waypoint.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Space
import java.util.UUID

/**
 * The table has no foreign keys, so parent_space_id and category_id can name rows that do not
 * exist.
 */
@Entity(tableName = "spaces")
data class SpaceEntity(
    @PrimaryKey val id: String,
    val name: String,
    val emoji: String,
    @ColumnInfo(name = "grid_columns") val gridColumns: Int,
    @ColumnInfo(name = "grid_rows")    val gridRows: Int,
    // Сохраняем как имя enum, не ordinal
    @ColumnInfo(name = "access_type")  val accessType: String,
    @ColumnInfo(name = "author_name")  val authorName: String,
    @ColumnInfo(name = "participant_count") val participantCount: Int,
    @ColumnInfo(name = "pending_count")     val pendingCount: Int,
    @ColumnInfo(name = "category_id")      val categoryId: String? = null,
    @ColumnInfo(name = "parent_space_id") val parentSpaceId: String? = null,
) {
    /**
     * For example, a stored 0 columns by -4 rows comes out as 3 by 2, and an access type string
     * with no matching enum constant (such as one left by a renamed constant) comes out as CLOSED
     * instead of throwing. An id that is not a UUID still throws IllegalArgumentException.
     */
    fun toModel() = Space(
        id               = UUID.fromString(id),
        name             = name,
        emoji            = emoji,
        gridColumns      = if (gridColumns <= 0) 3 else gridColumns,
        gridRows         = if (gridRows <= 0) 2 else gridRows,
        accessType       = runCatching { AccessType.valueOf(accessType) }.getOrDefault(AccessType.CLOSED),
        authorName       = authorName,
        participantCount = participantCount,
        pendingCount     = pendingCount,
        categoryId       = categoryId,
        parentSpaceId    = parentSpaceId,
    )

    companion object {
        // Grid sizes are written as given, so a 0 stored here reads back as 3 columns or 2 rows.
        fun fromModel(space: Space) = SpaceEntity(
            id               = space.id.toString(),
            name             = space.name,
            emoji            = space.emoji,
            gridColumns      = space.gridColumns,
            gridRows         = space.gridRows,
            accessType       = space.accessType.name,
            authorName       = space.authorName,
            participantCount = space.participantCount,
            pendingCount     = space.pendingCount,
            categoryId       = space.categoryId,
            parentSpaceId    = space.parentSpaceId,
        )
    }
}
