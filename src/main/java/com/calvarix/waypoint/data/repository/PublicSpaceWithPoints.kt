package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space

/** A PUBLIC space (parent candidate) with its read-only points. */
data class PublicSpaceWithPoints(
    val space: Space,
    val points: List<Point>,
)
