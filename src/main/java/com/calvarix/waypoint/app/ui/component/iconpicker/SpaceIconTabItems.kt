/*
 * Emits the tabs straight into the caller's layout without a row of its own. Because selection is
 * compared by index, a selected value outside the list marks no tab.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The tabs of [SpaceIconPickerSheet], one per label in order; a tap reports the tab's index.
 */
@Composable
internal fun SpaceIconTabItems(
    labels: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
) {
    labels.forEachIndexed { index, label ->
        Tab(selected = index == selected, onClick = { onSelect(index) }, text = { Text(label) })
    }
}
