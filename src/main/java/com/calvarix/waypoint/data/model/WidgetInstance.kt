package com.calvarix.waypoint.data.model

import java.util.UUID

/**
 * spaceId has the same type as Space.id; each widget points at one space.
 */
data class WidgetInstance(
    val appWidgetId: Int,  // ID из AppWidgetHost
    val spaceId: UUID      // какое пространство отображает
)
