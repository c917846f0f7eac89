/*
 * Shows the shared sharing panel in a scrolling column and places local confirmation state between
 * it and the caller's callbacks. Requests to remove a member or to leave are not forwarded at
 * once. They are stored in two remembered values, which decide whether each dialog below is drawn.
 * onRemoveMember, onLeaveSpace and onTransferOwnership run only from those dialogs, while every
 * other action passes straight through to the caller.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.screen.sharing.SharingMember
import com.calvarix.waypoint.app.ui.screen.sharing.SharingShared
import com.calvarix.waypoint.app.ui.screen.sharing.SharingViewState
import com.calvarix.waypoint.data.model.Role

/**
 * Editor-side "Access" tab. Lists members + pending invitations, lets the
 * user invite / resend / remove / change-role, and surfaces the public-link
 * affordances (copy + download QR). Removing a member and leaving the space
 * go through a confirmation dialog first.
 */
@Composable
fun AccessTabContent(
    state: SharingViewState,
    onCopyLink: () -> Unit = {},
    onInviteByEmail: (email: String, role: Role) -> Unit = { _, _ -> },
    onResend: (invitationId: String) -> Unit = {},
    onRemoveMember: (userId: String) -> Unit = {},
    onChangeRole: (userId: String, role: String) -> Unit = { _, _ -> },
    onRevokeInvitation: (invitationId: String) -> Unit = {},
    onDownloadQr: () -> Unit = {},
    onLeaveSpace: () -> Unit = {},
    onTransferOwnership: (userId: String) -> Unit = {},
    publicReadOnly: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Holds the member whose removal awaits confirmation. A null value means the removal dialog is
    // hidden, and setting it to a member opens the dialog.
    var memberToRemove by remember { mutableStateOf<SharingMember?>(null) }
    // When this is true, LeaveSpaceDialog is drawn. Every path out of that dialog resets it to
    // false.
    var showLeaveDialog by remember { mutableStateOf(false) }

    // The caller's modifier is applied first. Padding comes after verticalScroll, so the 18/12 dp
    // insets sit inside the scrolled content and move with it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // onTransferOwnership is not handed to SharingShared, so ownership transfer can only be
        // reached through LeaveSpaceDialog.
        SharingShared(
            state = state,
            onInviteByEmail = onInviteByEmail,
            onResend = onResend,
            onRemoveMember = { member -> memberToRemove = member },
            onChangeRole = onChangeRole,
            onRevokeInvitation = onRevokeInvitation,
            onLeaveSpace = { showLeaveDialog = true },
            onCopyLink = onCopyLink,
            onDownloadQr = onDownloadQr,
            publicReadOnly = publicReadOnly,
        )
        // This adds 110 dp of empty space after the shared content, which makes the scrollable
        // height that much taller.
        Spacer(Modifier.height(110.dp))
    }

    // The dialog sits outside the Column, so it does not scroll with the list. On confirm,
    // target.userId is read before memberToRemove is cleared, and onRemoveMember is called last.
    // Dismissing or pressing the no button only clears the state.
    memberToRemove?.let { target ->
        AlertDialog(
            onDismissRequest = { memberToRemove = null },
            title = { Text(stringResource(R.string.sharing_remove_confirm_title)) },
            text = { Text(stringResource(R.string.sharing_remove_confirm_body, target.name)) },
            confirmButton = {
                TextButton(onClick = {
                    val userId = target.userId
                    memberToRemove = null
                    onRemoveMember(userId)
                }) { Text(stringResource(R.string.sharing_remove_confirm_yes)) }
            },
            dismissButton = {
                TextButton(onClick = { memberToRemove = null }) {
                    Text(stringResource(R.string.sharing_remove_confirm_no))
                }
            },
        )
    }

    if (showLeaveDialog) {
        // Both the leave and the transfer paths hide the dialog before invoking the caller's
        // callback. Dismissing only resets the flag.
        LeaveSpaceDialog(
            state = state,
            onDismiss = { showLeaveDialog = false },
            onLeaveSpace = { showLeaveDialog = false; onLeaveSpace() },
            onTransferOwnership = { userId -> showLeaveDialog = false; onTransferOwnership(userId) },
        )
    }
}
