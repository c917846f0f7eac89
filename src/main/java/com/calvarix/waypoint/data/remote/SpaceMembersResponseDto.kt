/*
 * Pairs a space's current members with its still-pending invites in one response.
 */
package com.calvarix.waypoint.data.remote

data class SpaceMembersResponseDto(
    val members: List<SpaceMemberDto>,
    val pending: List<PendingInviteDto>
)
