/*
 * Supplies the shared pieces of the sharing screens: an uppercase section header with a right-edge
 * action slot, a small add pill, a bordered card listing members, and the mapping from Role to its
 * label. MembersGroup draws each member row itself and hands the member to a caller-supplied
 * trailing slot for actions. roleLabel is the one place that turns a Role into text for rows,
 * chips and menus.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.Role

/** Section eyebrow with an optional action at its right edge. */
@Composable
fun SectionRow(
    title: String,
    modifier: Modifier = Modifier,
    action: @Composable RowScope.() -> Unit = {},
) {
    val pal = LocalWayPointPalette.current
    Row(modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // uppercase() applies locale-independent rules. The weighted title takes all the space the
        // action leaves, which pins the action to the right edge.
        Text(
            title.uppercase(),
            color = pal.muted,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.W800,
            letterSpacing = 1.2.sp,
            modifier = Modifier.weight(1f),
        )
        action()
    }
}

/** Small "+ Add" pill used in section rows. */
@Composable
fun AddButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val pal = LocalWayPointPalette.current
    // Clip precedes clickable so the ripple stays inside the pill, and padding follows it so the
    // whole pill is the touch target.
    Box(
        modifier
            .clip(CircleShape)
            .background(WayPointColors.Primary.copy(alpha = 0.16f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
    ) {
        // The plus sign is joined in code, outside the translated string; the colour is Primary on
        // light palettes and EditorBlue on dark ones.
        Text(
            "+ " + stringResource(R.string.sharing_action_add),
            color = if (pal.isLight) WayPointColors.Primary else WayPointColors.EditorBlue,
            fontSize = 11.sp,
            fontWeight = FontWeight.W700,
        )
    }
}

/**
 * Members in one card with dividers: gradient avatar, name (with a "You" tag), email and role.
 * [trailing] adds per-member actions after the role; draws nothing for an empty list.
 */
@Composable
fun MembersGroup(
    members: List<SharingMember>,
    modifier: Modifier = Modifier,
    trailing: @Composable (SharingMember) -> Unit = {},
) {
    // Returns before drawing anything, so an empty list leaves no empty bordered card and callers
    // need no guard.
    if (members.isEmpty()) return
    val pal = LocalWayPointPalette.current
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(16.dp)),
    ) {
        // A divider precedes every row but the first, so three members give two dividers.
        members.forEachIndexed { i, m ->
            if (i > 0) HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(m.gradientStart, m.gradientEnd))),
                    contentAlignment = Alignment.Center,
                ) { Text(m.initial, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W800) }
                Spacer(Modifier.width(12.dp))
                // The weighted column takes the width left by the avatar, the role label and
                // trailing; name and email are cut to one line, so they never push those aside.
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(m.name, color = pal.text, fontSize = 13.5.sp, fontWeight = FontWeight.W700, maxLines = 1)
                        if (m.isYou) {
                            Spacer(Modifier.width(6.dp))
                            Text(
                                stringResource(R.string.sharing_member_label_you),
                                color = pal.muted,
                                fontSize = 10.5.sp,
                                fontWeight = FontWeight.W700,
                            )
                        }
                    }
                    // A blank email leaves the row at a single line instead of an empty second
                    // one.
                    if (m.email.isNotBlank()) Text(m.email, color = pal.muted, fontSize = 11.5.sp, maxLines = 1)
                }
                // The colour follows isOwner, not role: owners get amber (OwnerAmberLight on light
                // palettes), and everyone else gets the muted colour.
                Text(
                    roleLabel(m.role),
                    color = if (m.isOwner) {
                        if (pal.isLight) WayPointColors.OwnerAmberLight else WayPointColors.OwnerAmber
                    } else pal.muted,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.W700,
                )
                // Trailing sits after the role label and receives the member; the default adds
                // nothing.
                trailing(m)
            }
        }
    }
}

/**
 * An expression when over the enum must be exhaustive, so a new Role entry fails to compile until
 * it gets a label here. The function is composable because stringResource reads the current
 * resources.
 */
@Composable
internal fun roleLabel(role: Role): String = when (role) {
    Role.OWNER     -> stringResource(R.string.sharing_role_owner)
    Role.ADMIN     -> stringResource(R.string.sharing_role_admin)
    Role.MODERATOR -> stringResource(R.string.sharing_role_moderator)
    Role.EDITOR    -> stringResource(R.string.sharing_role_editor)
}
