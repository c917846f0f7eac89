package com.calvarix.waypoint.app.ui

import com.calvarix.waypoint.app.ui.screen.sharing.PendingInvite
import com.calvarix.waypoint.app.ui.screen.sharing.SharingMember
import com.calvarix.waypoint.app.ui.screen.sharing.SharingViewState
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Role

/**
 * Dane przykładowe dla ekranu udostępniania.
 */
object SampleData {

    /**
     * Three members, and only the first sets isOwner; the other two keep the constructor default
     * for that flag.
     */
    private val members = listOf(
        SharingMember(
            id               = "sample-1",
            initial          = "A",
            name             = "Adam Kowalski",
            email            = "owner.sample@example.com",
            role             = Role.OWNER,
            isOwner          = true,
            avatarColorStart = WayPointColors.AvatarABlueStart,
            avatarColorEnd   = WayPointColors.AvatarABlueEnd,
        ),
        SharingMember(
            id               = "sample-2",
            initial          = "N",
            name             = "Natalia Wójcik",
            email            = "natalia@example.com",
            role             = Role.EDITOR,
            avatarColorStart = WayPointColors.AvatarCGreenStart,
            avatarColorEnd   = WayPointColors.AvatarCGreenEnd,
        ),
        SharingMember(
            id               = "sample-3",
            initial          = "M",
            name             = "Marek Lis",
            email            = "marek@example.com",
            role             = Role.EDITOR,
            avatarColorStart = WayPointColors.AvatarBOrangeStart,
            avatarColorEnd   = WayPointColors.AvatarBOrangeEnd,
        ),
    )

    /**
     * A single pending invite with two days left, so the invites section is never empty in
     * previews.
     */
    private val pending = listOf(
        PendingInvite(
            token       = "sample-token",
            email       = "invitee.sample@example.com",
            daysLeft    = 2,
        ),
    )

    /**
     * Closed-access state with isLoading false, so the screen shows content at once instead of a
     * loading view.
     */
    val closedState = SharingViewState(
        accessType        = AccessType.CLOSED,
        tripId            = "00000000-0000-0000-0000-000000000001",
        tripEmoji         = "🏠",
        tripName          = "Codzienność",
        tripDays          = 6,
        tripStops         = 12,
        members           = members,
        pendingInvites    = pending,
        isLoading         = false,
    )

    /**
     * Differs from closedState only in accessType, so the two states compare just that switch.
     */
    val publicState = closedState.copy(
        accessType        = AccessType.PUBLIC,
    )
}
