/*
 * A category with its display name, emoji and integer sort position.
 */
package com.calvarix.waypoint.data.remote.dto

data class CategoryDto(
    val id: String,
    val name: String,
    val emoji: String,
    val sortOrder: Int
)
