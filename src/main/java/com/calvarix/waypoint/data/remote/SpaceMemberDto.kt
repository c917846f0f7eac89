/*
 * One space member: user id, display name, optional email, role and initial.
 */
package com.calvarix.waypoint.data.remote

data class SpaceMemberDto(
    val userId: String,
    val displayName: String,
    val email: String?,
    val role: String,
    val initial: String
)
