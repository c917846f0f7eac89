/*
 * Shows a modal bottom sheet for choosing a space icon, with three tabs that swap the content
 * below a tab row. The current icon string is parsed once per value to seed the icon tab with its
 * id and colour, and each tab reports picks back through onSelect.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TabRow
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun SpaceIconPickerSheet(
    currentIcon: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val pal        = LocalWayPointPalette.current
    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Index into tabLabels and the when below; it starts at 0, the emoji tab.
    var selectedTab by remember { mutableIntStateOf(0) }
    val tabLabels = listOf("Emoji", "Ikony", "Upload")

    // Keyed on currentIcon so parsing reruns only when the icon string changes.
    val parsed       = remember(currentIcon) { parseSpaceIcon(currentIcon) }
    // Only a VectorIcon yields an id and colour; any other parse result falls back to an empty id
    // and a near-black colour.
    val currentId    = (parsed as? SpaceIconData.VectorIcon)?.id    ?: ""
    val currentColor = (parsed as? SpaceIconData.VectorIcon)?.color ?: Color(0xFF1A1A1A)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState       = sheetState,
        shape            = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor   = pal.card,
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {

            TabRow(
                selectedTabIndex = selectedTab,
                containerColor   = pal.card,
                contentColor     = pal.text,
                divider          = {},
                tabs             = { SpaceIconTabItems(tabLabels, selectedTab) { selectedTab = it } },
            )

            Spacer(Modifier.height(12.dp))

            Box(Modifier.fillMaxWidth().heightIn(max = 500.dp)) {
                when (selectedTab) {
                    // Emoji and upload picks call onSelect and then onDismiss, closing the sheet;
                    // the icon tab gets only onSelect wrapped in IconSelectLambda.
                    0 -> EmojiPickerTab(current = currentIcon, onPick = { onSelect(it); onDismiss() })
                    1 -> IconPickerTab(currentId = currentId, currentColor = currentColor,
                            onPick = IconSelectLambda(onSelect))
                    2 -> UploadIconTab(onSelect = { onSelect(it); onDismiss() })
                }
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}
