/*
 * Renders a widget-size picker as a dialog of tappable cells, each cell drawn by SizeOption. The
 * dialog works out per cell whether it is the current size and whether it is locked, then passes
 * both flags and a click handler down. SizeOption turns those flags into colours, a border and
 * either a size label or a lock glyph. A tap routes to onPremiumRequired or onSelect; only Cancel
 * or a dismiss request calls onDismiss.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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

/**
 * Dialog presenting a 3-row × 4-col grid of size picks. The fourth column and
 * the third row are locked with a 🔒 lock glyph unless [extraColumn] /
 * [extraRow] is set; tapping a locked cell calls [onPremiumRequired], tapping
 * an unlocked cell calls [onSelect].
 */
@Composable
internal fun WidgetSizeDialog(
    currentCols: Int,
    currentRows: Int,
    extraColumn: Boolean,
    extraRow: Boolean,
    onSelect: (cols: Int, rows: Int) -> Unit,
    onPremiumRequired: () -> Unit,
    onDismiss: () -> Unit,
) {
    // With no confirm button, a choice is reported only by tapping a cell, and the onSelect path
    // never calls onDismiss, so closing the dialog after a pick is left to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_cancel)) } },
        title = { Text(stringResource(R.string.editor_size_dialog_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                for (r in 1..3) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (c in 1..4) {
                            // If currentCols or currentRows falls outside 1..4 or 1..3, no cell is
                            // highlighted.
                            val isCurrent = (c == currentCols && r == currentRows)
                            // For example, c=4, r=1 is locked when extraColumn is false, and c=2,
                            // r=3 is open when extraRow is true. The corner c=4, r=3 needs both
                            // flags set.
                            val premiumLocked =
                                (c == 4 && !extraColumn) ||
                                    (r == 3 && !extraRow)
                            // Weight 1f gives the four cells in a row equal widths.
                            SizeOption(
                                cols = c,
                                rows = r,
                                selected = isCurrent,
                                isPremium = premiumLocked,
                                onClick = {
                                    if (premiumLocked) onPremiumRequired()
                                    else onSelect(c, r)
                                },
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }
        },
    )
}

@Composable
internal fun SizeOption(
    cols: Int,
    rows: Int,
    selected: Boolean,
    isPremium: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Selection is checked before the lock, so a locked cell that is the current size still gets
    // the accent background.
    val bg = when {
        selected -> WayPointColors.Accent
        isPremium -> pal.card.copy(alpha = 0.5f)
        else -> pal.card
    }
    val fg = when {
        // A fixed dark colour keeps the label readable on the accent fill.
        selected -> Color(0xFF1A0A00)
        isPremium -> pal.muted
        else -> pal.text
    }
    // Here the lock wins over selection, so a selected locked cell gets the faded line instead of
    // the accent border.
    val border = when {
        isPremium -> pal.line.copy(alpha = 0.4f)
        selected -> WayPointColors.Accent
        else -> pal.line
    }
    // Clipping before the background keeps the fill inside the rounded corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Locked cells show only the glyph, so fg is not used for them.
        if (isPremium) {
            Text(text = "🔒", fontSize = 10.sp)
        } else {
            // Rows come first in the label, so cols=4, rows=2 reads "2×4".
            Text(
                text = "${rows}×${cols}",
                color = fg,
                fontSize = 12.sp,
                fontWeight = FontWeight.W700,
            )
        }
    }
}
