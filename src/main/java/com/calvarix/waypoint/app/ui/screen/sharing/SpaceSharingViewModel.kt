package com.calvarix.waypoint.app.ui.screen.sharing

import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.Role
import com.calvarix.waypoint.data.remote.SpaceMemberDto

private val avatarGradients = listOf(
    WayPointColors.AvatarABlueStart    to WayPointColors.AvatarABlueEnd,
    WayPointColors.AvatarBOrangeStart  to WayPointColors.AvatarBOrangeEnd,
    WayPointColors.AvatarCGreenStart   to WayPointColors.AvatarCGreenEnd,
    WayPointColors.AvatarDPurpleStart  to WayPointColors.AvatarDPurpleEnd,
)

internal fun SpaceMemberDto.toSharingMember(isYou: Boolean, colorIndex: Int): SharingMember {
    // Indices wrap over the four gradients, so colorIndex 5 gets the second pair; a negative
    // colorIndex would index out of range.
    val (gs, ge) = avatarGradients[colorIndex % avatarGradients.size]
    // A null email becomes an empty string.
    return SharingMember(
        userId = userId, initial = initial,
        displayName = displayName, email = email ?: "",
        role = Role.from(role), isYou = isYou,
        gradientStart = gs, gradientEnd = ge,
    )
}
