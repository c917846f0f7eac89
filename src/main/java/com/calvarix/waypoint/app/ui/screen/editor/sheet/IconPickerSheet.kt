/*
 * Lets the user choose a point's icon from a given list. IconPickerContent shows the point with
 * its current icon and hands the grid to PointIconPicker. It passes the point's emoji as the
 * selected value and forwards each tap straight to onSelect. It does not close itself, so the
 * caller decides what happens after a pick or after onCancel.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.screen.editor.PointUi
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Sheet body for choosing a point's icon from the space's icon list: the point with its current
 * icon, the icon grid and a cancel footer. A tap on an icon calls [onSelect] with it.
 */
@Composable
fun IconPickerContent(
    point: PointUi,
    icons: List<String>,
    onSelect: (String) -> Unit,
    onCancel: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text(stringResource(R.string.addpoint_choose_icon), color = pal.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header shows the point's current icon, not the one being considered. It changes
            // only when the caller passes a new point.
            SpaceIcon(point.emoji, 30.dp)
            Text(point.name, color = pal.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        PointIconPicker(icons = icons, selected = point.emoji, onPick = onSelect)
        Text(
            stringResource(R.string.action_cancel),
            modifier = Modifier.fillMaxWidth().clickable(onClick = onCancel).padding(vertical = 12.dp),
            color = pal.muted,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Grid of the given icons, six to a row; the [selected] one is outlined. A tap calls [onPick].
 */
@Composable
fun PointIconPicker(
    icons: List<String>,
    selected: String,
    onPick: (String) -> Unit,
) {
    val pal = LocalWayPointPalette.current
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // chunked(6) splits the list into rows of six, with a shorter last row: 14 icons give rows
        // of 6, 6 and 2. An empty list draws no rows at all.
        icons.chunked(6).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { icon ->
                    val isSelected = icon == selected
                    // Selection is plain string equality. If the point's emoji is not in the list,
                    // no tile is outlined, and every entry equal to it is outlined. Selected tiles
                    // get a blue tint and a thicker blue border, and the others use the palette's
                    // soft card and line colours. Tapping any tile, the selected one included,
                    // calls onPick.
                    Box(
                        Modifier.size(44.dp).clip(RoundedCornerShape(12.dp))
                            .background(if (isSelected) Color(0xFF1D4ED8).copy(alpha = 0.10f) else pal.cardSoft)
                            .border(
                                if (isSelected) 1.5.dp else 1.dp,
                                if (isSelected) Color(0xFF1D4ED8) else pal.line,
                                RoundedCornerShape(12.dp),
                            )
                            .clickable { onPick(icon) },
                        contentAlignment = Alignment.Center,
                    ) {
                        SpaceIcon(icon, 26.dp)
                    }
                }
            }
        }
    }
}
