/*
 * Maps a widget_instances row, keyed by appWidgetId, to and from WidgetInstance, storing the space
 * UUID as a string; toModel throws IllegalArgumentException when that string is not a valid UUID.
 */
package com.calvarix.waypoint.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calvarix.waypoint.data.model.WidgetInstance
import java.util.UUID

@Entity(tableName = "widget_instances")
data class WidgetInstanceEntity(
    @PrimaryKey val appWidgetId: Int,
    val spaceId: String,
) {
    fun toModel() = WidgetInstance(
        appWidgetId = appWidgetId,
        spaceId     = UUID.fromString(spaceId),
    )

    companion object {
        fun fromModel(w: WidgetInstance) = WidgetInstanceEntity(
            appWidgetId = w.appWidgetId,
            spaceId     = w.spaceId.toString(),
        )
    }
}
