@file:JvmName("NearbyPublicRepositoryKt")

package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.remote.dto.PointDto
import com.calvarix.waypoint.data.remote.dto.SpaceDto
import java.util.UUID

/**
 * A missing emoji falls back to a pin. Any accessType other than exactly "PUBLIC", including null,
 * maps to CLOSED.
 */
internal fun SpaceDto.toSpace(): Space = Space(
    UUID.fromString(id),
    name,
    emoji ?: "📍",
    3,
    2,
    if (accessType == "PUBLIC") AccessType.PUBLIC else AccessType.CLOSED,
    "",
    0,
    0,
    categoryId,
    parentSpaceId,
)

/**
 * 0xFF1D4ED8 is a Long literal beyond Int range. toInt keeps the low 32 bits, so alpha stays 0xFF
 * and the colour is opaque. Every point gets this same colour.
 */
internal fun PointDto.toPoint(spaceId: UUID): Point =
    Point(
        id = UUID.fromString(id),
        spaceId = spaceId,
        name = name,
        emoji = emoji ?: "📍",
        arrowColor = 0xFF1D4ED8.toInt(),
        latitude = latitude,
        longitude = longitude,
        savedAt = savedAtMs,
    )
