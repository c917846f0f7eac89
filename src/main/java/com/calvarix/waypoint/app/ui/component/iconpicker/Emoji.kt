/*
 * Two alignments are kept apart: contentAlignment places the Text within the box, while textAlign,
 * null by default, is passed to Text unchanged and aligns the glyph inside the Text.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

/**
 * One emoji cell of the picker: the glyph at [fontSize], placed in a box that carries the cell's
 * size, shape and click handling through [modifier].
 */
@Composable
internal fun Emoji(
    text: String,
    fontSize: TextUnit,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    contentAlignment: Alignment = Alignment.Center,
) {
    // The box takes its size only from the caller's modifier; with the default modifier, it wraps
    // the glyph.
    Box(modifier = modifier, contentAlignment = contentAlignment) {
        Text(text = text, fontSize = fontSize, textAlign = textAlign)
    }
}
