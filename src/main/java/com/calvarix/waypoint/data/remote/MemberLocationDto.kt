/*
 * Holds one member's display details and last position; coordinates and update time may be null.
 */
package com.calvarix.waypoint.data.remote

data class MemberLocationDto(
    val userId: String,
    val displayName: String,
    val initial: String?,
    val avatarColor: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val updatedAt: Long?,
)
