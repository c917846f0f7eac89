/*
 * Draws the sharing screen's summary card from a SharingViewState, reading colours from the
 * current WayPoint palette and fixed WayPointColors. SharingHero lays out the header row and
 * passes the access type to AccessChip for the right-hand badge. For closed spaces it hands the
 * member list and the member-plus-pending total to AvatarStackRow. AvatarStackRow wraps each
 * bubble in StackAvatar, which supplies the shared circular frame. The layout holds no state of
 * its own, so it only changes when the state or palette changes.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType

/**
 * Hero card rendered above the access list: a 48 dp tinted emoji tile,
 * the space name + points/updated meta, an access-type chip on the right,
 * and — for CLOSED spaces — an avatar stack of the members with the total
 * count of members + pending in a row below.
 */
@Composable
fun SharingHero(
    state: SharingViewState,
    modifier: Modifier = Modifier,
) {
    val pal = LocalWayPointPalette.current
    val shape = RoundedCornerShape(22.dp)
    // Light themes get a two-stop gradient of one colour, which paints flat, so both branches
    // still yield a Brush. Dark themes fade from card to cardSoft.
    val bgBrush = if (pal.isLight) {
        Brush.verticalGradient(listOf(pal.card, pal.card))
    } else {
        Brush.verticalGradient(listOf(pal.card, pal.cardSoft))
    }

    // The count picks the plural form and is also passed as the format argument, so the number
    // appears inside the word.
    val pointsWord = pluralStringResource(R.plurals.points, state.pointCount, state.pointCount)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(bgBrush)
            .border(1.dp, pal.line, shape)
            .padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(WayPointColors.Primary.copy(alpha = 0.18f))
                    .border(1.dp, WayPointColors.Primary.copy(alpha = 0.40f), RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = state.spaceEmoji, fontSize = 22.sp)
            }

            Spacer(Modifier.width(14.dp))

            // The weight takes all width left after the tile and spacer, which pushes AccessChip
            // to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = state.spaceName,
                    color = pal.text,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W800,
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = stringResource(
                        R.string.hero_meta_format,
                        pointsWord,
                        state.updatedMinutesAgo,
                    ),
                    color = pal.muted,
                    fontSize = 12.sp,
                )
            }

            AccessChip(state.type)
        }

        // Only CLOSED spaces show the row, and only when someone has access. Pending entries add
        // to the total but never get their own bubble.
        if (state.type == AccessType.CLOSED) {
            val total = state.members.size + state.pending.size
            if (total > 0) {
                Spacer(Modifier.height(14.dp))
                AvatarStackRow(state.members, total)
            }
        }
    }
}

// ---- Avatar stack -----------------------------------------------------------

@Composable
private fun AvatarStackRow(members: List<SharingMember>, totalAccess: Int) {
    val pal = LocalWayPointPalette.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The first three members are drawn. Overflow counts everyone else, pending included.
        // Example: 5 members and 2 pending give total 7, three shown and "+4". 2 members and 0
        // pending give overflow 0, so no extra bubble is drawn.
        val shown = members.take(3)
        val overflow = totalAccess - shown.size
        shown.forEachIndexed { idx, m ->
            StackAvatar(
                brush = Brush.linearGradient(listOf(m.gradientStart, m.gradientEnd)),
                borderColor = pal.card,
                modifier = Modifier.offset(x = if (idx == 0) 0.dp else (-10).dp),
            ) {
                Text(
                    text = m.initial,
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W800,
                )
            }
        }

        // The overflow bubble uses a fixed purple gradient rather than a member's colours, and
        // takes the same -10 dp shift.
        if (overflow > 0) {
            StackAvatar(
                brush = Brush.linearGradient(
                    listOf(
                        WayPointColors.AvatarDPurpleStart,
                        WayPointColors.AvatarDPurpleEnd,
                    ),
                ),
                borderColor = pal.card,
                modifier = Modifier.offset(x = (-10).dp),
            ) {
                Text(
                    text = "+$overflow",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W800,
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        // The label counts totalAccess, so pending people are included even though they have no
        // avatar.
        Text(
            text = pluralStringResource(R.plurals.persons_with_access, totalAccess, totalAccess),
            color = pal.muted,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.W600,
        )
    }
}

@Composable
private fun StackAvatar(
    brush: Brush,
    borderColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Clipping before the background keeps the gradient circular. The 2.5 dp border in the card
    // colour then draws a ring that blends into the card behind it.
    Box(
        modifier = modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(brush)
            .border(2.5.dp, borderColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

@Composable
private fun AccessChip(type: AccessType) {
    // The when must list every AccessType because its result is destructured into three values.
    // Adding a new enum value would stop this from compiling until a branch is added.
    val (bg, fg, label) = when (type) {
        AccessType.PUBLIC -> Triple(
            WayPointColors.PublicAmber.copy(alpha = 0.18f),
            WayPointColors.PublicAmber,
            stringResource(R.string.space_card_badge_public),
        )
        AccessType.CLOSED -> Triple(
            WayPointColors.PrivateGrey.copy(alpha = 0.18f),
            WayPointColors.PrivateGrey,
            stringResource(R.string.space_card_badge_closed),
        )
    }
    // The chip background is the same hue as the text at 18% alpha, so the label stays readable on
    // both light and dark cards.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = fg,
            fontSize = 9.sp,
            fontWeight = FontWeight.W700,
            letterSpacing = 0.8.sp,
        )
    }
}
