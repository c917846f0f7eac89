/*
 * Renders the body of a sheet for adding a point: an editable name field, a row that opens an icon
 * picker, two location-source actions and a cancel link. The name lives in local Compose state
 * seeded from initialName, while the emoji is only ever read from initialEmoji, so a new icon
 * shows up here only when the caller recomposes with a different parameter. Every outgoing
 * callback except cancel receives the current name and initialEmoji, leaving the next step to the
 * caller. Focus moves to the name field on first composition so typing can start at once.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Body sheet "Dodaj punkt". Wybrana ikona przekazywana jest jako parametr.
 *
 * Pikery ([onPickGps]/[onPickMap]) dostają `(name, emoji)` — wywołujący
 * decyduje co z tym zrobić.
 */
@Composable
fun AddPointContent(
    initialName: String,
    initialEmoji: String,
    onPickGps: (name: String, emoji: String) -> Unit,
    onPickMap: (name: String, emoji: String) -> Unit,
    onOpenIconPicker: (currentName: String, currentEmoji: String) -> Unit,
    onCancel: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Keyed on initialName, so the typed text is discarded and reseeded whenever the caller passes
    // a different name; the cursor starts at the end, e.g. "Szczyt" gives a collapsed selection at
    // offset 6.
    var name by remember(initialName) {
        mutableStateOf(TextFieldValue(initialName, TextRange(initialName.length)))
    }
    val focus = remember { FocusRequester() }
    // With a Unit key this runs once when the sheet enters composition, not on every
    // recomposition; it relies on the focusRequester modifier below being attached in that same
    // first composition.
    LaunchedEffect(Unit) { focus.requestFocus() }

    Column(modifier = Modifier.fillMaxWidth()) {
        // ── Editable name block ─────────────────────────────────────────
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(top = 4.dp, bottom = 14.dp),
        ) {
            Box(modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 8.dp)) {
                // The hint is drawn in the same Box as the field and only while the text is truly
                // empty; a name of only spaces hides the hint even though the actions below still
                // treat it as blank.
                if (name.text.isEmpty()) {
                    Text(
                        "Nazwa punktu",
                        color = Color(0xFF64748B),
                        fontSize = 22.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.W500,
                    )
                }
                // Input is capped by keeping the first 40 characters, so pasting 50 characters
                // leaves 40. The keyboard Done action ignores a blank name instead of falling back
                // to a default the way the GPS row does; "  " does nothing, while " Góra " sends
                // "Góra".
                BasicTextField(
                    value = name,
                    onValueChange = { v -> name = v.copy(text = v.text.take(40)) },
                    modifier = Modifier.fillMaxWidth().focusRequester(focus),
                    textStyle = TextStyle(color = pal.text, fontSize = 22.sp, fontWeight = FontWeight.W700),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        if (name.text.isNotBlank()) onPickGps(name.text.trim(), initialEmoji)
                    }),
                    singleLine = true,
                    cursorBrush = SolidColor(Color(0xFF22C55E)),
                )
            }
            // Aligned to the bottom of the padded outer Box, this 1.5 dp green line sits under the
            // field's 8 dp bottom padding and acts as its underline.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(1.5.dp)
                    .background(Color(0xFF22C55E)),
            )
        }

        // ── Icon row (klik otwiera wybór ikony) ─────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable { onOpenIconPicker(name.text, initialEmoji) }
                .padding(horizontal = 24.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // A 40 dp rounded tile with a faint fill and border; the icon inside is drawn from
            // initialEmoji at 22 dp.
            Box(
                modifier = Modifier.size(40.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = 0.04f))
                    .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                SpaceIcon(initialEmoji, 22.dp)
            }
            // Weight 1 lets the two labels take all width left after the tile and spacing, which
            // pushes the chevron to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.addpoint_choose_icon),
                    color = pal.text, fontSize = 14.5.sp, fontWeight = FontWeight.W600,
                )
                Text(
                    stringResource(R.string.addpoint_from_space_list),
                    color = pal.muted, fontSize = 11.5.sp, fontWeight = FontWeight.W500,
                )
            }
            Text("›", color = pal.muted, fontSize = 20.sp)
        }

        // ── Sekcja: Źródło lokalizacji ──────────────────────────────────────
        PointSheetDivider(false)
        PointSheetSectionLabel("Źródło lokalizacji")
        // The name is trimmed and replaced by "Nowy punkt" when nothing visible remains, so "   "
        // yields "Nowy punkt" while " Dom " yields "Dom"; the emoji always comes from
        // initialEmoji.
        ActionRow(
            iconEmoji = "📍",
            label = stringResource(R.string.loc_use_current),
            sub = "GPS · dokładność ~5 m",
            tint = TintStyle.Primary,
            onClick = {
                val draft = name.text.trim().ifBlank { "Nowy punkt" }
                onPickGps(draft, initialEmoji)
            },
        )
        // Uses the same trim-and-fallback as the GPS row but reports through onPickMap, so the two
        // actions differ only in which callback receives the name and emoji.
        ActionRow(
            iconEmoji = "🗺️",
            label = stringResource(R.string.loc_pick_on_map),
            sub = "Wybierz punkt ręcznie",
            tint = TintStyle.Secondary,
            onClick = {
                val draft = name.text.trim().ifBlank { "Nowy punkt" }
                onPickMap(draft, initialEmoji)
            },
        )

        // ── Footer: Anuluj ──────────────────────────────────────────────────
        PointSheetDivider(false)
        // Cancel is wired straight to onCancel and reports neither the typed name nor the emoji,
        // so any unsaved text is left to this composable's state.
        Text(
            "Anuluj",
            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = onCancel)
                .padding(start = 24.dp, end = 24.dp, top = 14.dp, bottom = 4.dp),
            color = pal.muted,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
    }
}
