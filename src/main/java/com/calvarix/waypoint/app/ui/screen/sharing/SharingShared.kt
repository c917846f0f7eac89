/*
 * Builds the body of a space's access settings and the private pieces it needs: the invite row,
 * the member menu, the pending-invitation list and its action links. SharingShared chooses what to
 * show from state.type, from the viewer's role checked through canInvite, canActOn and
 * canAssignRole, and from publicReadOnly. It routes every tap to a callback. It keeps only local
 * UI state (whether the invite row is open, the typed email, the chosen role, whether a menu is
 * open) and never changes state itself.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Role
import com.calvarix.waypoint.data.model.canActOn
import com.calvarix.waypoint.data.model.canAssignRole
import com.calvarix.waypoint.data.model.canInvite

/**
 * Access body for a space of either type: the hero, then the public link and QR for a PUBLIC space
 * or the members, pending invitations and role notes for a CLOSED one. Inviting, role changes and
 * removal follow the role rules of [SharingViewState.myRole]; [publicReadOnly] shows the space with
 * no managing action at all. Removing hands the whole member to [onRemoveMember] so the caller can
 * confirm first.
 */
@Composable
fun SharingShared(
    state: SharingViewState,
    onInviteByEmail: (email: String, role: Role) -> Unit,
    onResend: (token: String) -> Unit,
    onRemoveMember: (SharingMember) -> Unit,
    onChangeRole: (userId: String, role: String) -> Unit,
    onRevokeInvitation: (token: String) -> Unit,
    onLeaveSpace: () -> Unit,
    onCopyLink: () -> Unit,
    onDownloadQr: () -> Unit,
    publicReadOnly: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Computed once and reused to gate the invite row, the Add toggle and the pending actions;
    // publicReadOnly overrides any role.
    val canInvite = !publicReadOnly && state.myRole.canInvite()
    // The public tab reveals the invite row from its "Add" button; the closed tab always shows it.
    var showInvite by remember { mutableStateOf(false) }

    Column(modifier.fillMaxWidth()) {
        SharingHero(state)
        Spacer(Modifier.height(14.dp))
        // Any type other than PUBLIC takes the closed layout.
        if (state.type == AccessType.PUBLIC) {
            // Both checks are needed, because showInvite alone could stay true after canInvite
            // turns false.
            if (canInvite && showInvite) {
                InviteByEmailRow(state.myRole, onInviteByEmail)
                Spacer(Modifier.height(14.dp))
            }
            // Add toggles the invite row, so a second tap hides it; for a viewer who cannot
            // invite, the tap does nothing.
            SharingPublic(
                state = state,
                onCopyLink = onCopyLink,
                onDownloadQr = onDownloadQr,
                onAddEditor = { if (canInvite) showInvite = !showInvite },
            )
        } else {
            if (canInvite) {
                SectionRow(title = stringResource(R.string.sharing_action_invite))
                Spacer(Modifier.height(8.dp))
                InviteByEmailRow(state.myRole, onInviteByEmail)
                Spacer(Modifier.height(18.dp))
            }
            SectionRow(title = stringResource(R.string.sharing_section_members))
            Spacer(Modifier.height(8.dp))
            // A menu appears only when managing is allowed, the row is not the viewer's own, and
            // the viewer's role may act on that member's role. Otherwise the row ends at its role
            // label.
            MembersGroup(members = state.members) { member ->
                if (!publicReadOnly && !member.isYou && state.myRole.canActOn(member.role)) {
                    MemberMenu(state.myRole, member, onChangeRole, onRemoveMember)
                }
            }
            // Guarded here because PendingGroup draws its bordered card even for an empty list.
            if (state.pending.isNotEmpty()) {
                Spacer(Modifier.height(18.dp))
                SectionRow(title = stringResource(R.string.sharing_section_pending))
                Spacer(Modifier.height(8.dp))
                // Passing null for viewers who cannot invite hides both row actions, revoke
                // included, even though onRevokeInvitation is passed.
                PendingGroup(state.pending, if (canInvite) onResend else null, onRevokeInvitation)
            }
            Spacer(Modifier.height(14.dp))
            SharingPermissionNote(
                title = stringResource(R.string.sharing_perm_members_title),
                body = stringResource(R.string.sharing_perm_members_body),
                accent = PermissionNoteAccents.indigo(),
            )
            Spacer(Modifier.height(10.dp))
            RolePermissionsList()
        }
        // Placed outside both branches, so either space type can show Leave, but never in
        // read-only mode.
        if (state.canLeave && !publicReadOnly) {
            Spacer(Modifier.height(14.dp))
            SharingLeaveButton(onClick = onLeaveSpace)
        }
    }
}

/** Email field, the roles this user may grant, and the invite button. */
@Composable
private fun InviteByEmailRow(myRole: Role, onInviteByEmail: (email: String, role: Role) -> Unit) {
    val pal = LocalWayPointPalette.current
    // Email and role live in this row's own state and start as empty and EDITOR. They reset if the
    // row leaves composition, as when Add hides it.
    var email by remember { mutableStateOf("") }
    var role by remember { mutableStateOf(Role.EDITOR) }
    Column(Modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            placeholder = { Text(stringResource(R.string.sharing_email_placeholder)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(R.string.sharing_invite_as), color = pal.muted, fontSize = 12.sp)
            // Chips follow Role.entries order and list only the roles that myRole.canAssignRole
            // accepts; the selected role is the one sent.
            Role.entries.filter { myRole.canAssignRole(it) }.forEach { r ->
                FilterChip(selected = role == r, onClick = { role = r }, label = { Text(roleLabel(r)) })
            }
        }
        Button(
            onClick = { onInviteByEmail(email.trim(), role); email = "" },
            enabled = email.isNotBlank(),
            modifier = Modifier.align(Alignment.End),
        ) { Text(stringResource(R.string.sharing_action_invite)) }
    }
}

/** "⋯" menu of a member: the roles this user may assign, then removal. */
@Composable
private fun MemberMenu(
    myRole: Role,
    member: SharingMember,
    onChangeRole: (userId: String, role: String) -> Unit,
    onRemoveMember: (SharingMember) -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Each member row owns its own open flag, so only the tapped menu expands.
    var open by remember { mutableStateOf(false) }
    // The Box anchors the dropdown to the ⋯ text.
    Box {
        Text(
            "⋯",
            color = pal.muted,
            fontSize = 18.sp,
            modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { open = true }.padding(horizontal = 8.dp),
        )
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // The member's current role is left out, so every entry is a change. The callback
            // receives r.raw rather than the enum, and the menu closes before the callback runs.
            Role.entries.filter { it != member.role && myRole.canAssignRole(it) }.forEach { r ->
                DropdownMenuItem(
                    text = { Text(roleLabel(r)) },
                    onClick = { open = false; onChangeRole(member.userId, r.raw) },
                )
            }
            // Remove is always the last entry and needs no further role check here, since the menu
            // only shows for members the viewer may act on.
            DropdownMenuItem(
                text = {
                    Text(
                        stringResource(R.string.sharing_action_remove),
                        color = if (pal.isLight) WayPointColors.DangerLight else WayPointColors.Danger,
                    )
                },
                onClick = { open = false; onRemoveMember(member) },
            )
        }
    }
}

/**
 * Pending invitations: address, age and role; with [onResend] given, each row also gets resend and
 * revoke actions.
 */
@Composable
internal fun PendingGroup(
    pending: List<PendingInvite>,
    onResend: ((token: String) -> Unit)?,
    onRevoke: (token: String) -> Unit,
) {
    // Has no empty-list check, unlike MembersGroup; callers decide whether to draw it.
    val pal = LocalWayPointPalette.current
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(16.dp)),
    ) {
        // Dividers go between rows only, as in MembersGroup.
        pending.forEachIndexed { i, inv ->
            if (i > 0) HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(inv.email, color = pal.text, fontSize = 13.sp, fontWeight = FontWeight.W600, maxLines = 1)
                    // sentDaysAgo both picks the plural form for the current locale and is
                    // formatted into it; the role label is appended after a middle dot.
                    Text(
                        pluralStringResource(R.plurals.sent_days_ago, inv.sentDaysAgo, inv.sentDaysAgo) +
                            " · " + roleLabel(inv.role),
                        color = pal.muted,
                        fontSize = 11.5.sp,
                    )
                }
                // Both links hinge on onResend; revoke uses onRevoke only when resend is offered.
                if (onResend != null) {
                    PendingAction(stringResource(R.string.sharing_action_resend)) { onResend(inv.token) }
                    Spacer(Modifier.width(6.dp))
                    PendingAction(stringResource(R.string.sharing_action_revoke)) { onRevoke(inv.token) }
                }
            }
        }
    }
}

/**
 * A coloured text link. Clip precedes clickable for a rounded ripple, and padding after clickable
 * widens the touch area by 6dp on every side.
 */
@Composable
private fun PendingAction(label: String, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    Text(
        label,
        color = if (pal.isLight) WayPointColors.Primary else WayPointColors.EditorBlue,
        fontSize = 11.5.sp,
        fontWeight = FontWeight.W700,
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(6.dp),
    )
}
