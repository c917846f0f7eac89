/*
 * Shows a bottom-anchored dialog where the user picks an app language and reports the chosen tag
 * through a callback. LanguagePickerSheet builds a full-screen, tap-to-dismiss scrim with a card
 * pinned to its bottom edge, then hands the layout to LanguageGrid. The grid emits an Automatic
 * cell for the empty tag, then pairs of AppLanguages.ALL entries. A height-based scale factor
 * shrinks the paddings and font sizes on short screens, and is also provided to descendants
 * through LocalLangScale.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.calvarix.waypoint.app.AppLanguages
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Bottom-aligned language-picker dialog. Tapping outside the card or
 * dragging it downwards dismisses it.
 *
 * @param current Active language tag; "" = follow device.
 */
@Composable
fun LanguagePickerSheet(
    current: String,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
) {
    // The palette is read before Dialog opens and is captured by the card's colours and by the
    // drag-handle and border lines.
    val pal = LocalWayPointPalette.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // With indication set to null, a tap on the transparent area dismisses the sheet without a
        // ripple.
        val noRipple = remember { MutableInteractionSource() }
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = noRipple,
                    indication = null,
                    onClick = onDismiss,
                ),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // Scales to the available height against a 760dp baseline, clamped to 0.72..1. For
            // example, 600dp gives about 0.79, 500dp gives 0.66 and is raised to 0.72, and 900dp
            // is capped at 1.
            val s = (maxHeight.value / 760f).coerceIn(0.72f, 1f)
            // Descendants that read LocalLangScale get the same factor used for this card's
            // paddings and text.
            CompositionLocalProvider(LocalLangScale provides s) {
                // The card's empty click handler consumes taps, so taps inside the card never
                // reach the scrim's dismiss handler.
                val noRippleCard = remember { MutableInteractionSource() }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                        .background(if (pal.isLight) WayPointColors.LightCard else WayPointColors.DarkPanel)
                        .border(1.dp, pal.line, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                        .clickable(interactionSource = noRippleCard, indication = null, onClick = {})
                        .pointerInput(Unit) {
                            // The threshold applies to the total distance of one drag in pixels.
                            // Only downward (positive) movement can dismiss, once per drag.
                            var dragged = 0f
                            // Downward deltas of 30, 25 and 10 pixels accumulate to 30, 55 and
                            // then 65. That passes 60 and dismisses once, and the guard then
                            // ignores the rest of the drag. Upward deltas subtract, so an
                            // up-then-down drag needs more travel.
                            detectVerticalDragGestures(onDragStart = { dragged = 0f }) { _, drag ->
                                if (dragged <= 60f) { dragged += drag; if (dragged > 60f) onDismiss() }
                            }
                        }
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp * s),
                ) {
                    // This is a drag handle, a 36x4dp pill in the line colour; only its vertical
                    // padding scales.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(vertical = 7.dp * s)
                            .size(width = 36.dp, height = 4.dp)
                            .clip(CircleShape)
                            .background(pal.line),
                    )
                    // The title keeps a fixed 18sp base size that is multiplied by the height
                    // scale.
                    Text(
                        stringResource(R.string.lang_sheet_title),
                        color = pal.text,
                        fontSize = 18.sp * s,
                        fontWeight = FontWeight.W800,
                    )
                    Text(
                        stringResource(R.string.lang_sheet_subtitle),
                        color = pal.muted, fontSize = 11.5f.sp * s,
                        modifier = Modifier.padding(top = 1.dp, bottom = 9.dp * s),
                    )
                    // The row gap is scaled here, while the 6dp horizontal spacing inside the grid
                    // stays fixed.
                    LanguageGrid(current, onSelect, rowGap = 6.dp * s)
                }
            }
        }
    }
}

/**
 * The language option cells: a full-width Automatic row above a 2-column grid,
 * stacked with [rowGap] between rows.
 */
@Composable
fun LanguageGrid(
    current: String,
    onSelect: (String) -> Unit,
    rowGap: Dp,
) {
    // The empty tag stands for Automatic, so this cell is selected exactly when current is empty,
    // and tapping it sends "".
    LangAutoCell(selected = current.isEmpty(), onClick = { onSelect("") })
    Spacer(Modifier.height(rowGap))
    // The grid emits no container of its own, so the caller's Column stacks these rows. chunked(2)
    // pairs the languages, for example five entries become rows of 2, 2 and 1.
    AppLanguages.ALL.chunked(2).forEach { row ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = rowGap),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            for (lang in row) {
                // Each cell gets weight 1, so within a row both cells share the width equally,
                // with 6dp between them.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // Disabled languages are still drawn and can show as selected, but tapping one
                    // never calls onSelect.
                    LangCell(
                        lang = lang,
                        selected = current == lang.tag,
                        onClick = { if (lang.enabled) onSelect(lang.tag) },
                    )
                }
            }
            // Keep the last odd language left-aligned at half-width.
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
