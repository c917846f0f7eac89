/*
 * Draws the widget setup sheet as a stateless list. The caller owns the selection and passes
 * selectedId back in, and each row or radio button only reports a space id through onSelect. The
 * add button stays disabled while selectedId is null. The close icon calls onDismiss and the
 * cancel button calls onCancel, so the two exits can be handled differently.
 */
package com.calvarix.waypoint.app.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Sheet content of [WidgetConfigureActivity]: the spaces to pick for the new widget, one of them
 * selected; confirming links the widget to the selected space.
 */
@Composable
fun WidgetConfigureScreen(
    spaces: List<WidgetSpaceUi>,
    selectedId: String?,
    onSelect: (String) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val palette = LocalWayPointPalette.current
    // The background shape rounds only the top corners and is drawn before the navigation bar and
    // inner padding, so the sheet colour reaches the bottom of the screen.
    Column(
        Modifier
            .fillMaxWidth()
            .background(palette.bg, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .navigationBarsPadding()
            .padding(20.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.widgetcfg_choose_space),
                color = palette.text, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            // The close icon uses the dialog_cancel string as its content description but calls
            // onDismiss, not onCancel.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.dialog_cancel), tint = palette.muted)
            }
        }
        Text(stringResource(R.string.widgetcfg_size_note), color = palette.muted, fontSize = 13.sp)
        Spacer(Modifier.padding(6.dp))
        // heightIn caps the list at 420 dp, so a long list scrolls inside the sheet and the
        // buttons below stay on screen.
        LazyColumn(
            Modifier.heightIn(max = 420.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keying items by space id keeps each row's state tied to its space when the list
            // changes; LazyColumn requires unique keys, so duplicate ids throw.
            items(spaces, key = { it.id }) { space ->
                val selected = space.id == selectedId
                // A row counts as selected when its id equals selectedId. A null selectedId
                // matches no row, so every border uses palette.line and every radio button is off.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(palette.card, RoundedCornerShape(14.dp))
                        .border(1.dp, if (selected) WayPointColors.Primary else palette.line, RoundedCornerShape(14.dp))
                        .clickable { onSelect(space.id) }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SpaceIcon(space.emoji, 36.dp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(space.name, color = palette.text, fontWeight = FontWeight.SemiBold)
                        // For example, a space with 12 points on a grid of 4 columns and 3 rows
                        // shows the points label followed by ": 12 · 4 × 3".
                        Text(
                            "${stringResource(R.string.widget_space_points)}: ${space.pointCount} · ${space.gridColumns} × ${space.gridRows}",
                            color = palette.muted, fontSize = 12.sp,
                        )
                    }
                    // The radio button and the whole row call onSelect with the same id, so
                    // tapping either one picks the space.
                    RadioButton(selected = selected, onClick = { onSelect(space.id) })
                }
            }
        }
        Spacer(Modifier.padding(8.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.dialog_cancel)) }
            Spacer(Modifier.width(8.dp))
            // onConfirm takes no argument, so the caller confirms with the selection it holds.
            Button(onClick = onConfirm, enabled = selectedId != null) {
                Text(stringResource(R.string.widgetcfg_add))
            }
        }
    }
}
