/*
 * Shows the dialog for leaving the active space, choosing one of three AlertDialog variants from
 * the caller's SharingViewState. The composable reads the role and member list on each
 * composition, picks a branch, and reports the user's choice through the callbacks without leaving
 * or transferring anything itself. In the owner-with-members branch, one remembered selection
 * drives both the highlighted row and whether the transfer button is enabled. A private helper
 * turns each member's Role into the short label shown beside the name.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.screen.sharing.SharingViewState
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.data.model.Role

/**
 * Confirmation for leaving the active space.
 *
 * Branches on role + member count:
 *  - **Owner alone** → confirmation whose action calls [onLeaveSpace].
 *  - **Owner with members** → list of the other members to pick a new owner;
 *    the primary action calls [onTransferOwnership] with the selected user id.
 *  - **Non-owner** → simple leave confirmation.
 */
@Composable
fun LeaveSpaceDialog(
    state: SharingViewState,
    onDismiss: () -> Unit,
    onLeaveSpace: () -> Unit,
    onTransferOwnership: (newOwnerId: String) -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Only the OWNER role reaches the two owner branches; every other role falls through to the
    // plain leave confirmation.
    val iAmOwner = state.myRole == Role.OWNER
    // Zero or one listed member counts as alone, so a space whose only entry is the current user
    // takes the delete wording.
    val alone = state.members.size <= 1
    // Drops entries flagged isYou; in the owner branch these are the candidates for the new owner.
    val others = state.members.filter { !it.isYou }

    when {
        // The owner-and-alone case is tested first, so the picker branch below runs only for an
        // owner with two or more listed members.
        iAmOwner && alone -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onLeaveSpace) { Text(stringResource(R.string.sharing_leave_button_delete)) }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_cancel)) }
            },
            title   = { Text(stringResource(R.string.delete_space_dialog_title)) },
            text    = { Text(stringResource(R.string.sharing_leave_body_owner_alone)) },
        )

        iAmOwner -> {
            // Starts on the first other member, or null when none remain, which keeps the transfer
            // button disabled. The remember has no key, so the selection survives recompositions
            // and is not reset when the member list changes.
            var selectedNewOwnerId by remember { mutableStateOf(others.firstOrNull()?.userId) }
            // Neither confirm action calls onDismiss, so closing the dialog after a leave or
            // transfer is left to the caller.
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = {
                    TextButton(
                        onClick = { selectedNewOwnerId?.let(onTransferOwnership) },
                        enabled = selectedNewOwnerId != null,
                    ) { Text(stringResource(R.string.sharing_leave_button_transfer)) }
                },
                dismissButton = {
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_cancel)) }
                },
                title   = { Text(stringResource(R.string.sharing_leave_owner_picks_title)) },
                text    = {
                    Column {
                        Text(
                            stringResource(R.string.sharing_leave_owner_picks_body),
                            color    = pal.muted,
                            fontSize = 13.sp,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Tapping a row writes that member's id into the remembered state. The
                        // recomposition then gives that row the lineSoft background and clears the
                        // highlight from the previous one.
                        others.forEach { member ->
                            val selected = member.userId == selectedNewOwnerId
                            // Clip comes before background so the highlight gets rounded corners.
                            // Clickable comes before padding so the padded area is part of the tap
                            // target.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(if (selected) pal.lineSoft else Color.Transparent)
                                    .clickable { selectedNewOwnerId = member.userId }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The weight lets the name take the spare width, which pushes the
                                // role label to the row's end.
                                Text(
                                    member.name,
                                    color    = pal.text,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W600,
                                    modifier = Modifier.weight(1f),
                                )
                                Text(
                                    roleLabelText(member.role),
                                    color    = pal.muted,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.W700,
                                )
                            }
                        }
                        Spacer(Modifier.height(14.dp))
                        Text(
                            stringResource(R.string.sharing_leave_owner_picks_hint),
                            color     = pal.muted,
                            fontSize  = 11.5.sp,
                            fontStyle = FontStyle.Italic,
                        )
                    }
                },
            )
        }

        else -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onLeaveSpace) {
                    // When a non-owner is the only listed member, the label and body reuse the
                    // owner-alone delete strings instead of the member wording.
                    Text(stringResource(if (alone) R.string.sharing_leave_button_delete else R.string.sharing_leave_button_yes))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_cancel)) }
            },
            title = { Text(stringResource(R.string.sharing_leave_title)) },
            text  = {
                Text(
                    if (alone)
                        stringResource(R.string.sharing_leave_body_owner_alone)
                    else
                        stringResource(R.string.sharing_leave_body_member, state.spaceName),
                )
            },
        )
    }
}

/**
 * The when is the function's return value, so it must cover every Role. Adding a role therefore
 * needs a new label here before this compiles.
 */
@Composable
private fun roleLabelText(role: Role): String = when (role) {
    Role.OWNER     -> stringResource(R.string.sharing_role_owner)
    Role.ADMIN     -> stringResource(R.string.sharing_role_admin)
    Role.MODERATOR -> stringResource(R.string.sharing_role_moderator)
    Role.EDITOR    -> stringResource(R.string.sharing_role_editor)
}
