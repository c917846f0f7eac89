/*
 * Holds one space's display data, grid size, access type, counts and optional category and parent
 * links as an immutable value.
 */
package com.calvarix.waypoint.data.model

import java.util.UUID

/**
 * Leaving out id gives each new Space a random UUID, while copy() keeps the existing id; the grid
 * defaults to 3 columns by 2 rows.
 */
data class Space(
    val id: UUID = UUID.randomUUID(),
    val name: String,
    val emoji: String,
    val gridColumns: Int = 3,
    val gridRows: Int = 2,
    val accessType: AccessType = AccessType.CLOSED,
    val authorName: String = "",
    val participantCount: Int = 0,
    val pendingCount: Int = 0,
    val categoryId: String? = null,
    val parentSpaceId: String? = null,
)
