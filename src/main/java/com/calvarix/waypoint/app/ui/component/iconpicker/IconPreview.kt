/*
 * Looks the id up in ICON_LOOKUP on each composition and chooses between a tinted Icon and a plain
 * text fallback.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The vector icon of [vectorId] from [ICON_LOOKUP], tinted with [tint]. An unknown id shows a
 * question mark, as [com.calvarix.waypoint.app.ui.component.SpaceIcon] does.
 */
@Composable
internal fun IconPreview(
    vectorId: String,
    tint: Color,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    val vector = ICON_LOOKUP[vectorId]
    if (vector != null) {
        Icon(vector, contentDescription = contentDescription, modifier = modifier, tint = tint)
    } else {
        // The fallback keeps the caller's modifier but uses neither tint nor contentDescription.
        Text("?", modifier = modifier)
    }
}
