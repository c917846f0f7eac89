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
     * Three members; only the first has the OWNER role.
     */
    private val members = listOf(
        SharingMember(
            userId           = "sample-1",
            initial          = "A",
            name             = "Adam Kowalski",
            email            = "owner.sample@example.com",
            role             = Role.OWNER,
            gradientStart    = WayPointColors.AvatarABlueStart,
            gradientEnd      = WayPointColors.AvatarABlueEnd,
        ),
        SharingMember(
            userId           = "sample-2",
            initial          = "N",
            name             = "Natalia Wójcik",
            email            = "natalia@example.com",
            role             = Role.EDITOR,
            gradientStart    = WayPointColors.AvatarCGreenStart,
            gradientEnd      = WayPointColors.AvatarCGreenEnd,
        ),
        SharingMember(
            userId           = "sample-3",
            initial          = "M",
            name             = "Marek Lis",
            email            = "marek@example.com",
            role             = Role.EDITOR,
            gradientStart    = WayPointColors.AvatarBOrangeStart,
            gradientEnd      = WayPointColors.AvatarBOrangeEnd,
        ),
    )

    /**
     * A single pending invite sent two days ago, so the invites section is never empty in
     * previews.
     */
    private val pending = listOf(
        PendingInvite(
            token       = "sample-token",
            email       = "invitee.sample@example.com",
            sentDaysAgo = 2,
        ),
    )

    /**
     * Closed-access state with members and one pending invite.
     */
    val closedState = SharingViewState(
        type              = AccessType.CLOSED,
        spaceId           = "00000000-0000-0000-0000-000000000001",
        spaceEmoji        = "🏠",
        spaceName         = "Codzienność",
        pointCount        = 6,
        updatedMinutesAgo = 12,
        members           = members,
        pending           = pending,
    )

    /**
     * Differs from closedState only in type, so the two states compare just that switch.
     */
    val publicState = closedState.copy(
        type              = AccessType.PUBLIC,
    )
}
