/*
 * Renders an editor for one point: a header, a preview chip of the chosen icon beside a
 * single-line name field capped at 20 characters with a live counter, an icon picker, and a save
 * button. Name and icon live in local Compose state keyed to the point, so they reset when the
 * point's id or its stored name or icon changes. The arrow colour is captured once per point id
 * and is never edited. Tapping save reports the trimmed name, current icon and captured colour to
 * the caller, and nothing is stored here.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.screen.editor.PointUi
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Shared content for editing a space-point — name + icon (+ arrow colour).
 *
 * Contract:
 *   - The caller owns the navigation/modal frame (screen vs. sheet).
 *   - [onSave] fires with the trimmed name + chosen icon + the point's
 *     arrow colour.
 */
@Composable
fun EditPointContent(
    point: PointUi,
    icons: List<String>,
    title: String = "Edytuj punkt",
    saveLabel: String = "Zapisz zmiany",
    /** When true, the name field is focused + fully selected on open so the
     *  user can start retyping immediately. */
    selectNameOnFocus: Boolean = false,
    onSave: (name: String, icon: String, arrowColorArgb: Int) -> Unit,
) {
    // The palette from the composition local supplies the text, muted and line colours and the
    // isLight flag used below.
    val pal = LocalWayPointPalette.current
    // Keyed on id and name, so a different point or an outside rename rebuilds the field, while
    // typing leaves point.name untouched and keeps edits across recompositions. For the name
    // "Mars", selectNameOnFocus gives the range 0..4, selecting all of it; otherwise the cursor
    // sits collapsed at 4, the end of the text.
    var nameField by remember(point.id, point.name) {
        mutableStateOf(
            androidx.compose.ui.text.input.TextFieldValue(
                point.name,
                if (selectNameOnFocus) androidx.compose.ui.text.TextRange(0, point.name.length)
                else androidx.compose.ui.text.TextRange(point.name.length),
            ),
        )
    }
    // The icon resets only when the point's id or stored emoji changes; the picker below writes
    // into it.
    var emoji by remember(point.id, point.emoji) { mutableStateOf(point.emoji) }
    // Arrow colour is not editable here; the point's current value is passed
    // back unchanged on save.
    val arrowColorArgb = remember(point.id) { point.arrowColor }

    // Remembered so the same requester survives recomposition; it is attached to the text field
    // through the focusRequester modifier.
    val nameFocusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
    // With the Unit key this runs once when the content enters composition, after the field and
    // its requester are attached. It does not run again if another point is shown in the same
    // instance. An empty name also gets focus, so typing can start at once.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        if (selectNameOnFocus || point.name.isEmpty()) {
            nameFocusRequester.requestFocus()
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Column {
            Text(title, color = pal.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(
                stringResource(R.string.editpoint_save_hint),
                color = pal.muted, fontSize = 12.sp,
            )
        }

        // ── Point preview + name row ──────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Preview chip showing the currently chosen icon.
            Box(
                Modifier.size(54.dp).clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFF1D4ED8).copy(alpha = 0.10f))
                    .border(1.dp, Color(0xFF1D4ED8).copy(alpha = 0.35f), RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The chip previews the icon currently held in state, not the point's saved icon.
                SpaceIcon(emoji, 30.dp)
            }
            // weight(1f) gives the name box all the width left after the 54dp chip and the 10dp
            // gap.
            Box(
                Modifier.weight(1f).height(54.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = if (pal.isLight) 1f else 0.04f))
                    .border(1.dp, pal.line, RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The 48dp end padding keeps the typed text from running under the counter, which
                // is overlaid at CenterEnd in the same Box.
                androidx.compose.foundation.text.BasicTextField(
                    value = nameField,
                    onValueChange = { next ->
                        nameField = if (next.text.length > 20) {
                            // An over-long edit, such as pasting 25 characters, is cut to its
                            // first 20 instead of being rejected, so the field never holds more
                            // than 20.
                            next.copy(text = next.text.take(20))
                        } else next
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 48.dp)
                        .focusRequester(nameFocusRequester),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = pal.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    ),
                    singleLine = true,
                    cursorBrush = androidx.compose.ui.graphics.SolidColor(Color(0xFF1D4ED8)),
                )
                // The counter reads the already capped state, so it tops out at "20 / 20".
                Text(
                    "${nameField.text.length} / 20",
                    color = pal.muted, fontSize = 11.sp,
                    modifier = Modifier.align(Alignment.CenterEnd),
                )
            }
        }

        // ── Icon picker ───────────────────────────────────────────────────
        PointIconPicker(icons = icons, selected = emoji, onPick = { emoji = it })

        // ── Save ──────────────────────────────────────────────────────────
        Box(
            Modifier.fillMaxWidth().height(50.dp).clip(RoundedCornerShape(14.dp))
                .background(Color(0xFF1D4ED8))
                .clickable {
                    // Trimming drops leading and trailing spaces, so "  Mars " saves as "Mars",
                    // and an all-space name reaches the caller as an empty string.
                    onSave(
                        nameField.text.trim(),
                        emoji,
                        arrowColorArgb,
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                saveLabel,
                color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}
