/*
 * Describes one invitation by token: its space, inviter, status, and a role that defaults to
 * editor.
 */
package com.calvarix.waypoint.data.remote

data class InvitationDetailDto(
    val token: String,
    val spaceId: String,
    val spaceName: String,
    val spaceEmoji: String?,
    val inviterName: String?,
    val status: String,
    val role: String = "editor",
)
