package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.db.entity.PointEntity
import com.calvarix.waypoint.data.remote.dto.PointDto

/**
 * savedAt maps to savedAtMs; the other fields map one to one.
 */
private fun PointEntity.toDto() = PointDto(
    id = id,
    name = name,
    emoji = emoji,
    latitude = latitude,
    longitude = longitude,
    savedAtMs = savedAt,
)
