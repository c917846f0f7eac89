package com.calvarix.waypoint.app.ui.screen.sharing

import com.calvarix.waypoint.data.model.Role

/** UI projection of a pending invite, with its age in whole days. */
data class PendingInvite(
    val token: String,
    val email: String,
    val sentDaysAgo: Int,
    /** Role this invite grants; defaults to EDITOR. */
    val role: Role = Role.EDITOR,
)
