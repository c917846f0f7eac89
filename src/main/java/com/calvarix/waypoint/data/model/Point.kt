/*
 * Immutable point in a space; id is a fresh random UUID unless given, and coordinates and savedAt
 * may be null.
 */
package com.calvarix.waypoint.data.model

import java.util.UUID

data class Point(
    val id: UUID = UUID.randomUUID(),
    val spaceId: UUID,
    val name: String,
    val emoji: String,
    val arrowColor: Int,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val savedAt: Long? = null,
    val gridSlotIndex: Int? = null, // null = без слота
)
