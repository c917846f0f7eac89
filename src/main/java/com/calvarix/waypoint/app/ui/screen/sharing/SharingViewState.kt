package com.calvarix.waypoint.app.ui.screen.sharing

import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Role

/**
 * canLeave and myRole have defaults, so callers may omit them; leaving stays off unless set.
 */
data class SharingViewState(
    val type: AccessType, val spaceId: String,
    val spaceEmoji: String, val spaceName: String,
    val pointCount: Int, val updatedMinutesAgo: Int,
    val members: List<SharingMember>, val pending: List<PendingInvite>,
    val canLeave: Boolean = false,
    val myRole: Role = Role.EDITOR,
) {
    /** Link that opens this space through the public_space_link route. */
    val publicLink: String get() = "waypoint://public_space_link?id=$spaceId"

    /** Public links do not expire. */
    val linkExpiresInDays: Int? get() = null
}
