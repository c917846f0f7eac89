package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.db.entity.SpaceEntity
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.remote.dto.SpaceDto

/**
 * The enum constant's name and the id's string form are what get sent.
 */
private fun Space.toDto() = SpaceDto(
    id = id.toString(),
    name = name,
    emoji = emoji,
    accessType = accessType.name,
    categoryId = categoryId,
    parentSpaceId = parentSpaceId,
)

/**
 * Grid size, author and counts are not in the DTO and must come from the caller; a null emoji is
 * stored as "".
 */
private fun SpaceDto.toEntity(
    gridColumns: Int,
    gridRows: Int,
    authorName: String,
    participantCount: Int,
    pendingCount: Int,
) = SpaceEntity(
    id = id,
    name = name,
    emoji = emoji ?: "",
    gridColumns = gridColumns,
    gridRows = gridRows,
    accessType = accessType,
    authorName = authorName,
    participantCount = participantCount,
    pendingCount = pendingCount,
    categoryId = categoryId,
    parentSpaceId = parentSpaceId,
)
