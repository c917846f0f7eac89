/*
 * Invite with its token, optional invitee email, send time in milliseconds, and a role that
 * defaults to editor.
 */
package com.calvarix.waypoint.data.remote

data class PendingInviteDto(
    val token: String,
    val inviteeEmail: String?,
    val sentAtMs: Long,
    val role: String = "editor",
)
