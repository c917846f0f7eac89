/*
 * Shows a modal dialog that collects a name and an emoji for a new space and passes both to the
 * caller. CreateSpaceDialog keeps the typed name and the chosen emoji in remembered Compose state.
 * The text field writes the name, and each cell of a six-column grid, drawn by EmojiPickerItem,
 * writes the emoji when tapped. The Create button is enabled only while the name contains a
 * non-whitespace character, and it calls onConfirm with the current state. The dialog never closes
 * itself, so the caller must stop showing it from onConfirm or onDismiss.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Thirty-six entries in the six-column grid give six rows; the first entry matches the default
 * selection in CreateSpaceDialog, so one cell starts highlighted.
 */
private val SPACE_EMOJIS = listOf(
    "🏠", "🏢", "🏭", "🏬", "🎯", "🎪", "🎨", "🎭", "🎬", "📚",
    "⚽", "🏀", "🎾", "🏐", "🥊", "⛳", "🏌️", "🎣", "🚴", "🏃",
    "🚵", "🏋️", "🤸", "🧘", "🌲", "🌳", "🌴", "🌵", "🌾", "🌿",
    "🍕", "🍔", "🍟", "🌮", "🍜", "🍣"
)

@Composable
fun CreateSpaceDialog(
    onDismiss: () -> Unit,
    onConfirm: (name: String, emoji: String) -> Unit
) {
    // All colors below come from this palette, including the dialog background, labels, field
    // border and cursor.
    val pal = LocalWayPointPalette.current
    // Both values live only while the dialog stays in composition; showing it again starts from an
    // empty name and the house emoji.
    var spaceName by remember { mutableStateOf("") }
    // Selection is compared by string equality with the grid entries, so this default must be one
    // of them to appear highlighted.
    var selectedEmoji by remember { mutableStateOf("🏠") }

    // Tapping outside the dialog or pressing back calls onDismiss without clearing the state held
    // here.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    if (spaceName.isNotBlank()) {
                        // The name is passed as typed, without trimming, so "  Gym " reaches the
                        // caller with its spaces; the guard repeats the enabled check below.
                        onConfirm(spaceName, selectedEmoji)
                    }
                },
                enabled = spaceName.isNotBlank()
            ) {
                // Stays disabled for "" and for whitespace-only input such as "   ".
                Text(stringResource(R.string.dialog_create))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.dialog_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.spaces_create_dialog_title))
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The field uses this caption instead of a built-in label, and the hint lives
                // inside decorationBox.
                Text(
                    text = stringResource(R.string.spaces_create_dialog_name_label),
                    color = pal.muted2,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600
                )
                // Name input field
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(pal.card)
                        .border(1.dp, pal.line, RoundedCornerShape(10.dp))
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Placeholder instead of label
                    BasicTextField(
                        value = spaceName,
                        onValueChange = { spaceName = it },
                        modifier = Modifier.weight(1f),
                        textStyle = LocalTextStyle.current.copy(color = pal.text, fontSize = 14.sp),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        singleLine = true,
                        cursorBrush = androidx.compose.ui.graphics.SolidColor(pal.text),
                        decorationBox = { innerTextField ->
                            if (spaceName.isEmpty()) {
                                // The hint shows only for a truly empty string, so typing a single
                                // space hides it while Create stays disabled.
                                Text(
                                    text = stringResource(R.string.spaces_create_dialog_name_hint),
                                    color = pal.muted2,
                                    fontSize = 14.sp
                                )
                            }
                            innerTextField()
                        }
                    )
                }

                // Caption for the emoji grid below.
                Text(
                    text = stringResource(R.string.spaces_create_dialog_emoji_label),
                    color = pal.muted2,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600
                )

                // Emoji grid
                LazyVerticalGrid(
                    columns = GridCells.Fixed(6),
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each tap replaces the single selected value, so at most one cell is
                    // highlighted, and exactly one while the selection is in the list.
                    items(SPACE_EMOJIS) { emoji ->
                        EmojiPickerItem(
                            emoji = emoji,
                            isSelected = selectedEmoji == emoji,
                            onClick = { selectedEmoji = emoji }
                        )
                    }
                }
            }
        },
        containerColor = pal.bg
    )
}

/**
 * Draws one 48dp circular grid cell; the selected cell gets the card fill and a text-colored 2dp
 * border, while the others use the background fill and the line color. The clip is applied before
 * clickable, so the touch ripple stays inside the circle.
 */
@Composable
private fun EmojiPickerItem(
    emoji: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val pal = LocalWayPointPalette.current
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(if (isSelected) pal.card else pal.bg)
            .border(2.dp, if (isSelected) pal.text else pal.line, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The 24sp glyph is centered in the 48dp circle, which leaves room for the border.
        Text(
            text = emoji,
            fontSize = 24.sp
        )
    }
}
