/*
 * Requires id, name and accessType; emoji is nullable, while categoryId, memberCount and
 * parentSpaceId default to null.
 */
package com.calvarix.waypoint.data.remote.dto

data class SpaceDto(
    val id: String,
    val name: String,
    val emoji: String?,
    val accessType: String,
    val categoryId: String? = null,
    val memberCount: Int? = null,
    val parentSpaceId: String? = null,
)
