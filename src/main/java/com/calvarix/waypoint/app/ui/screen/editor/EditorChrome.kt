package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun EditorTabRow(selected: Int, onSelect: (Int) -> Unit) {
    val p = LocalWayPointPalette.current
    // Only modes 0 and 2 have a tab; mode 2 maps to the second tab, every other mode to the first.
    val tab = if (selected == 2) 1 else 0
    TabRow(
        selectedTabIndex = tab,
        containerColor = p.bg, contentColor = p.text,
    ) {
        // Any mode other than 2, including 1, highlights this tab.
        Tab(selected = tab == 0, onClick = { onSelect(0) }, text = { Text("Loop") })
        // Clicks report mode values rather than tab indexes, so this tab sends 2 even though it
        // sits at index 1.
        Tab(selected = tab == 1, onClick = { onSelect(2) }, text = { Text("Service") })
    }
}
