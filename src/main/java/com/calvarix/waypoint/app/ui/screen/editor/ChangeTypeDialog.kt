/*
 * Shows a modal bottom sheet that asks the user to confirm switching to the access type `to`,
 * explaining what that type implies. Every visual choice is keyed off one flag, whether `to` is
 * PUBLIC: header icon and colors, title strings, the list of consequence rows, the extra billing
 * box and the confirm button. The row lists come from the private builders at the end of the file,
 * and each row is drawn by ConsequenceRow, which turns the row's tint into an icon background.
 * Confirm and cancel only invoke the caller's callbacks, so the caller decides when the sheet
 * leaves composition.
 */
package com.calvarix.waypoint.app.ui.screen.editor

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.theme.WayPointPalette
import com.calvarix.waypoint.data.model.AccessType

/**
 * Amber is the public-target accent and is used at full strength for the confirm button and
 * billing heading, and with reduced alpha for washes and borders; Green only ever appears as a
 * faint icon background in ConsequenceRow.
 */
private val Amber = Color(0xFFF59E0B)
private val Green = Color(0xFF22C55E)

/**
 * Confirmation sheet for changing the [AccessType]. It lists what the target
 * type implies and, for a public target, the billing consequences.
 */
@Composable
fun ChangeTypeDialog(
    from: AccessType,          // not used in the rendering
    to: AccessType,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Only PUBLIC counts as public; any other AccessType value gets the closed wording, icon and
    // rows.
    val toPublic = to == AccessType.PUBLIC

    // skipPartiallyExpanded = true opens the sheet straight to full height, so the confirm button
    // under the row list is reachable without first dragging the sheet up.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Swiping down or tapping the scrim reaches onDismiss, the same callback as the Cancel button;
    // nothing here hides the sheet, so it stays shown until the caller stops composing this
    // dialog.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = pal.card,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .padding(bottom = 20.dp),
        ) {
            // header
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Clip is applied before background and border so the fill and outline follow the
                // 13dp rounded corners rather than the square bounds.
                Box(
                    Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(13.dp))
                        .background(if (toPublic) Amber.copy(alpha = 0.14f) else neutralIcBg(pal))
                        .border(
                            1.dp,
                            if (toPublic) Amber.copy(alpha = 0.4f) else pal.line,
                            RoundedCornerShape(13.dp),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(if (toPublic) "🌍" else "🔒", fontSize = 23.sp)
                }
                // weight(1f) gives the text column whatever width remains after the 44dp tile and
                // 12dp gap, so long titles and intros wrap instead of pushing past the sheet edge.
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(if (toPublic) R.string.type_public_title else R.string.type_closed_title),
                        color = pal.text, fontSize = 19.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp,
                    )
                    Spacer(Modifier.height(5.dp))
                    Text(
                        stringResource(if (toPublic) R.string.type_public_intro else R.string.type_closed_intro),
                        color = pal.muted, fontSize = 12.sp, lineHeight = 17.sp,
                    )
                }
            }

            Spacer(Modifier.height(10.dp))
            // A 1dp full-width box in the soft line color serves as the divider between the header
            // and the consequence list.
            Box(Modifier.fillMaxWidth().height(1.dp).background(pal.lineSoft))
            Spacer(Modifier.height(4.dp))
            // Heading for the list drawn next: the four publicRows or the five closedRows, each
            // rendered in order by ConsequenceRow.
            Text(
                stringResource(if (toPublic) R.string.type_public_section else R.string.type_closed_section),
                color = pal.muted, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                letterSpacing = 1.4.sp, modifier = Modifier.padding(vertical = 3.dp),
            )

            (if (toPublic) publicRows() else closedRows()).forEach { row ->
                ConsequenceRow(row, pal)
            }

            // The separate billing box appears only for a public target; for a closed target the
            // billing consequence is already the last entry of closedRows.
            if (toPublic) {
                Spacer(Modifier.height(10.dp))
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Amber.copy(alpha = 0.085f))
                        .border(1.dp, Amber.copy(alpha = 0.34f), RoundedCornerShape(14.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                ) {
                    Text(
                        stringResource(R.string.type_public_billing_section),
                        color = Amber, fontSize = 9.5.sp, fontWeight = FontWeight.Bold,
                        letterSpacing = 1.4.sp, modifier = Modifier.padding(vertical = 2.dp),
                    )
                    // Billing rows reuse ConsequenceRow, so their green icon washes sit on top of
                    // the box's own faint amber background.
                    billingRows().forEach { row -> ConsequenceRow(row, pal) }
                }
            }

            // The whole 46dp box is the tap target and only calls onConfirm; the access-type
            // change itself happens in the caller.
            Spacer(Modifier.height(11.dp))
            // Confirm
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(if (toPublic) Amber else Color(0xFF334155))
                    .clickable { onConfirm() },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(if (toPublic) R.string.type_public_confirm else R.string.type_closed_confirm),
                    color = if (toPublic) Color(0xFF2A1800) else Color.White,
                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                )
            }
            // Cancel has no background of its own and a shorter 40dp height, leaving the confirm
            // button as the visually dominant action.
            Spacer(Modifier.height(5.dp))
            // Cancel
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clickable { onDismiss() },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.editor_type_dialog_cancel),
                    color = pal.muted, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * Draws one consequence line: an emoji tile whose background comes from the row's tint, then a
 * bold label over a muted description, both looked up from string resources.
 */
@Composable
private fun ConsequenceRow(row: TypeRow, pal: WayPointPalette) {
    // Danger picks the light or dark variant from WayPointColors to match the palette, while
    // Neutral shares neutralIcBg with the header tile so both use the same neutral fill.
    val icBg = when (row.tint) {
        RowTint.Amber -> Amber.copy(alpha = 0.13f)
        RowTint.Green -> Green.copy(alpha = 0.15f)
        RowTint.Danger -> (if (pal.isLight) WayPointColors.DangerLight else WayPointColors.Danger).copy(alpha = 0.13f)
        RowTint.Neutral -> neutralIcBg(pal)
    }
    Row(
        Modifier.fillMaxWidth().padding(vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The emoji is drawn as text at 16sp, so its appearance depends on the device's emoji
        // font.
        Box(
            Modifier.size(32.dp).clip(RoundedCornerShape(9.dp)).background(icBg),
            contentAlignment = Alignment.Center,
        ) { Text(row.emoji, fontSize = 16.sp) }
        // As in the header, weight(1f) lets label and description wrap within the width left
        // beside the 32dp tile.
        Column(Modifier.weight(1f)) {
            Text(
                stringResource(row.labelRes),
                color = pal.text, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 16.sp,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                stringResource(row.descRes),
                color = pal.muted, fontSize = 11.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp,
            )
        }
    }
}

/**
 * Chooses one of two fixed Int literals by palette lightness; Color(Int) reads them as ARGB, so
 * the top byte sets the transparency over the sheet's card color.
 */
private fun neutralIcBg(pal: WayPointPalette): Color =
    Color(if (pal.isLight) 0x0D0F172A else 0x0EFFFFFF)

/**
 * List order is display order: two amber rows first, then two neutral ones.
 */
private fun publicRows(): List<TypeRow> = listOf(
    TypeRow("📍", R.string.type_public_nearby_label, R.string.type_public_nearby_desc, RowTint.Amber),
    TypeRow("🔗", R.string.type_public_link_label, R.string.type_public_link_desc, RowTint.Amber),
    TypeRow("👁️", R.string.type_public_readonly_label, R.string.type_public_readonly_desc, RowTint.Neutral),
    TypeRow("👥", R.string.type_public_team_label, R.string.type_public_team_desc, RowTint.Neutral),
)

/**
 * Both billing rows are green-tinted and are shown only inside the public billing box.
 */
private fun billingRows(): List<TypeRow> = listOf(
    TypeRow("💎", R.string.type_public_pay_label, R.string.type_public_pay_desc, RowTint.Green),
    TypeRow("🆓", R.string.type_public_social_label, R.string.type_public_social_desc, RowTint.Green),
)

/**
 * Three danger rows describe what closing removes, and two green rows follow for what is kept, the
 * last covering billing because closed targets get no separate billing box.
 */
private fun closedRows(): List<TypeRow> = listOf(
    TypeRow("🚫", R.string.type_closed_nearby_label, R.string.type_closed_nearby_desc, RowTint.Danger),
    TypeRow("🔗", R.string.type_closed_link_label, R.string.type_closed_link_desc, RowTint.Danger),
    TypeRow("👋", R.string.type_closed_overlays_label, R.string.type_closed_overlays_desc, RowTint.Danger),
    TypeRow("✅", R.string.type_closed_invited_label, R.string.type_closed_invited_desc, RowTint.Green),
    TypeRow("💎", R.string.type_closed_billing_label, R.string.type_closed_billing_desc, RowTint.Green),
)
