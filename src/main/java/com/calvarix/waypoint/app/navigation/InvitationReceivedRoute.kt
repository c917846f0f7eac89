/*
 * Shows a received invitation from four state flows of an InvitationReceivedViewModel, and leaves
 * the screen only by popping the back stack. While an invitation is loaded, its dialog is shown,
 * and the join-failed alert is drawn on top when that flag is set. With no invitation, the
 * invalid-invitation alert appears only when notFound is true; otherwise nothing is drawn. Accept
 * and decline go to the view model, and once it reports isDone, the effect pops the screen. The
 * small composables below supply the alerts' buttons and texts.
 */
package com.calvarix.waypoint.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.screen.InvitationReceivedDialog
import com.calvarix.waypoint.app.ui.screen.invitations.InvitationReceivedViewModel

/**
 * Shows a received invitation, with alert dialogs for a failed join and for a missing invitation.
 */
internal class InvitationReceivedRoute(private val nav: NavHostController) {

    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Called without an owner inside a NavHost, hiltViewModel is scoped to this back stack
        // entry, so each visit gets its own model, which is cleared when the entry is popped.
        val inviteVm: InvitationReceivedViewModel = hiltViewModel()

        val invitation by inviteVm.invitation.collectAsState()
        val isDone by inviteVm.isDone.collectAsState()
        val notFound by inviteVm.notFound.collectAsState()
        val joinFailed by inviteVm.joinFailed.collectAsState()

        // Re-runs whenever isDone changes.
        LaunchedEffect(isDone) {
            // A false isDone does nothing, so only a change to true leaves the screen; the same
            // value emitted again does not restart the effect.
            popWhenInvitationDone(nav, isDone)
        }

        invitation?.let { inv ->
            InvitationReceivedDialog(
                inviterName = inv.inviterName,
                inviterInitial = inv.inviterInitial,
                spaceEmoji = inv.spaceEmoji,
                spaceName = inv.spaceName,
                accessType = inv.accessType,
                onAccept = { inviteVm.accept() },
                onDecline = { inviteVm.decline() }
            )

            // Dismissing the alert and pressing OK both call dismissJoinFailed, which leaves the
            // invitation dialog underneath in place.
            if (joinFailed) {
                AlertDialog(
                    onDismissRequest = { inviteVm.dismissJoinFailed() },
                    confirmButton = { InvitationJoinFailedContent(inviteVm) },
                    title = { InvitationJoinFailedTitle() },
                    text = { InvitationJoinFailedText() }
                )
            }
        } ?: run {
            // Dismissal and OK both pop the back stack, so this alert always ends the screen.
            if (notFound) {
                AlertDialog(
                    onDismissRequest = { nav.popBackStack() },
                    confirmButton = { InvitationNotFoundContent(nav) },
                    title = { InvitationNotFoundTitle() },
                    text = { InvitationNotFoundText() }
                )
            }
            // else: nothing is shown (invitation == null, notFound == false)
        }
    }
}

/** Leaves the invitation once it has been accepted or declined. */
internal fun popWhenInvitationDone(nav: NavHostController, isDone: Boolean) {
    if (isDone) nav.popBackStack()
}

@Composable
internal fun InvitationJoinFailedContent(inviteVm: InvitationReceivedViewModel) {
    TextButton(onClick = { inviteVm.dismissJoinFailed() }) { Text(stringResource(R.string.action_ok)) }
}

@Composable
internal fun InvitationJoinFailedTitle() = Text(stringResource(R.string.invitation_join_failed_title))

@Composable
internal fun InvitationJoinFailedText() = Text(stringResource(R.string.invitation_join_failed_body))

@Composable
internal fun InvitationNotFoundContent(nav: NavHostController) {
    TextButton(onClick = { nav.popBackStack() }) { Text(stringResource(R.string.action_ok)) }
}

@Composable
internal fun InvitationNotFoundTitle() = Text(stringResource(R.string.invitation_invalid_title))

@Composable
internal fun InvitationNotFoundText() = Text(stringResource(R.string.invitation_invalid_body))
