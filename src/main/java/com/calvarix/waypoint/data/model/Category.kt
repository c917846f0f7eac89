/*
 * Immutable category record with a string id and integer sortOrder.
 */
package com.calvarix.waypoint.data.model

data class Category(
    val id: String,
    val name: String,
    val emoji: String,
    val sortOrder: Int,
)
