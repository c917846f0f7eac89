@file:JvmName("InvitationRepositoryKt")

package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Invitation
import com.calvarix.waypoint.data.model.Role
import com.calvarix.waypoint.data.remote.InvitationDetailDto

/**
 * The token becomes the id, which the repository relies on for matching.
 */
internal fun InvitationDetailDto.toInvitation(): Invitation = Invitation(
    id = token,
    inviterName = inviterName ?: "Nieznany",
    inviterInitial = inviterName?.firstOrNull()?.toString() ?: "?",
    spaceEmoji = spaceEmoji ?: "📍",
    spaceName = spaceName,
    accessType = AccessType.CLOSED,
    role = Role.from(role),
)
