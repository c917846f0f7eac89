/*
 * Renders a searchable icon picker: a search bar filters the icon catalog, a color palette sets
 * the tint, and a lazy list shows each matching category as a wrapped grid of icon previews. The
 * query and the chosen color live in local Compose state, and filtering is recomputed only when
 * the query changes. Picking an icon reports its id and the current color through onPick. Picking
 * a color reports it too, but only once an icon is selected, so the caller holds the committed
 * selection and passes it back as currentId and currentColor.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun IconPickerTab(
    currentId: String,
    currentColor: Color,
    onPick: (id: String, color: Color) -> Unit,
) {
    val palette = LocalWayPointPalette.current

    var query by remember { mutableStateOf("") }
    // Keyed on currentColor, so a new color from the caller resets the local choice, while the
    // user's latest palette pick otherwise survives recomposition.
    var pickedColor by remember(currentColor) { mutableStateOf(currentColor) }

    val allEntries = remember { ICON_CATALOG.flatMap { it.entries } }

    // Keep only categories that still have entries matching the query (label or id)
    val filteredCatalog = remember(query) {
        // A blank or whitespace-only query returns the full catalog unchanged.
        if (query.isBlank()) ICON_CATALOG
        else {
            // Only the query and each label are lowercased; the id is matched as stored, so a
            // query of "Map" becomes "map" and matches a label "Map Pin" or an id containing
            // "map".
            val q = query.lowercase()
            // mapNotNull drops categories with no matches, so no header appears without icons;
            // copy keeps the category's other fields but swaps in the matched subset.
            ICON_CATALOG.mapNotNull { category ->
                val matched = category.entries.filter {
                    it.label.lowercase().contains(q) || it.id.contains(q)
                }
                if (matched.isEmpty()) null
                else category.copy(entries = matched)
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SearchBar(
            value = query,
            onValue = { query = it },
            placeholder = stringResource(R.string.iconpicker_filter_hint),
        )

        Spacer(Modifier.height(10.dp))

        IconColorPalette(
            selected = pickedColor,
            onSelect = {
                pickedColor = it
                if (currentId.isNotEmpty()) onPick(currentId, it)
            },
        )

        Spacer(Modifier.height(10.dp))

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // One item per filtered category; when nothing matches, only the trailing spacer is
            // left.
            items(filteredCatalog) { category ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = category.name,
                        style = MaterialTheme.typography.labelMedium,
                        color = palette.muted,
                        modifier = Modifier.padding(start = 2.dp),
                    )
                    // At most 8 icons share a row before wrapping.
                    FlowRow(
                        maxItemsInEachRow = 8,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        for (entry in category.entries) {
                            // The highlight follows the caller's currentId, not the tap itself, so
                            // it moves only after the caller passes the new id back.
                            val selected = entry.id == currentId
                            // Previews are tinted with pickedColor so the palette choice shows
                            // before it is committed. A tap sends this entry's id with
                            // pickedColor, and the padding applied after clickable keeps the whole
                            // 40dp cell tappable while insetting the icon.
                            IconPreview(
                                vectorId = entry.id,
                                tint = pickedColor,
                                contentDescription = entry.label,
                                modifier = Modifier
                                    .size(40.dp)
                                    .fillMaxWidth(1f / 8f)
                                    .clip(RoundedCornerShape(6.dp))
                                    .then(
                                        if (selected) Modifier.background(
                                            color = pickedColor.copy(alpha = 0.15f),
                                        ) else Modifier
                                    )
                                    .then(
                                        if (selected) Modifier.border(
                                            width = 2.dp,
                                            color = pickedColor,
                                            shape = RoundedCornerShape(6.dp),
                                        ) else Modifier
                                    )
                                    .clickable { onPick(entry.id, pickedColor) }
                                    .padding(5.dp),
                            )
                        }
                    }
                }
            }
            // Leaves a gap below the last category.
            item {
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
