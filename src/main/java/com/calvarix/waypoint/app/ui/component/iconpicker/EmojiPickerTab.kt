/*
 * Renders an emoji picker tab: a search field above a lazily built list of emoji categories, each
 * shown as a label chip followed by a wrapping grid of tappable emoji cells. The typed query lives
 * in local state, and each change recomputes a filtered copy of EMOJI_CATALOG that drives the
 * list. The cell equal to `current` is highlighted, and tapping a cell passes its string to
 * `onPick`. The tab never changes `current` itself, so the caller must pass the picked value back
 * in for the highlight to move.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * The opt-in is required because FlowRow belongs to the experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun EmojiPickerTab(
    current: String,
    onPick: (String) -> Unit,
) {
    val pal = LocalWayPointPalette.current

    // Plain `remember` keeps the query across recompositions but not across configuration changes,
    // so the field starts empty again after those.
    var query by remember { mutableStateOf("") }

    // Filtre les catégories par sous-chaîne ; une catégorie sans
    // correspondance disparaît de la liste.
    val filtered = remember(query) {
        // A blank query, whether empty or only whitespace, returns the whole catalog unchanged.
        // Otherwise matching runs only on the emoji strings and never on category names. For
        // example, typing a category name keeps nothing unless some emoji string contains that
        // text.
        if (query.isBlank()) EMOJI_CATALOG
        else EMOJI_CATALOG.mapNotNull { cat ->
            val matches = cat.emojis.filter { it.contains(query) }
            // The `copy` keeps the category's other fields and replaces its list with only the
            // matching emojis, so a category with 3 hits out of 40 shows just those 3.
            if (matches.isEmpty()) null else cat.copy(emojis = matches)
        }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        SearchBar(
            value = query,
            onValue = { query = it },
            placeholder = stringResource(R.string.iconpicker_filter_hint),
        )
        Spacer(Modifier.height(8.dp))
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(filtered) { cat ->
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Disabling the chip and giving it a no-op click turns it into a
                    // non-interactive header. The disabled colours are overridden so it does not
                    // look greyed out.
                    AssistChip(
                        onClick = {},
                        enabled = false,
                        label = { Text(cat.name) },
                        colors =
                            AssistChipDefaults.assistChipColors(
                                disabledLabelColor = pal.text,
                                disabledContainerColor =
                                    androidx.compose.ui.graphics.Color.Transparent,
                            ),
                        border =
                            androidx.compose.foundation.BorderStroke(
                                1.dp,
                                pal.line,
                            ),
                    )
                    Spacer(Modifier.height(8.dp))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // The `weight(1f)` lets the Box take the row's full width, so the FlowRow
                        // wraps against that width.
                        Box(modifier = Modifier.weight(1f).wrapContentHeight()) {
                            FlowRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                            ) {
                                for (emoji in cat.emojis) {
                                    // Selection uses exact string equality, so if the same emoji
                                    // string appears in several categories, every copy is
                                    // highlighted.
                                    val selected = current == emoji
                                    // Fixed 48×44 dp cells make the FlowRow wrap at a steady count
                                    // per line. Clipping before the background keeps the highlight
                                    // inside the rounded corners, and the accent border is added
                                    // only for the selected cell.
                                    Emoji(
                                        text = emoji,
                                        fontSize = 28.sp,
                                        modifier =
                                            Modifier
                                                .width(48.dp)
                                                .height(44.dp)
                                                .clip(RoundedCornerShape(8.dp))
                                                .background(if (selected) WayPointColors.Accent.copy(alpha = 0.15f) else pal.bg)
                                                .then(if (selected) Modifier.border(1.5.dp, WayPointColors.Accent, RoundedCornerShape(8.dp)) else Modifier)
                                                .clickable(onClick = { onPick(emoji) }),
                                        textAlign = TextAlign.Center,
                                        contentAlignment = androidx.compose.ui.Alignment.Center,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // This trailing spacer adds bottom padding after the last category.
            item {
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
