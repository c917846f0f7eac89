/*
 * Converts stored icon strings to SpaceIconData and back. Any malformed vector string falls back
 * to Emoji.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.ui.graphics.Color

fun parseSpaceIcon(raw: String): SpaceIconData = when {
    raw.startsWith("@") -> {
        val hashIdx = raw.lastIndexOf('#')
        // lastIndexOf lets an id contain '#'; hashIdx > 1 requires a non-empty id, so "@#FF0000"
        // stays Emoji.
        if (hashIdx > 1) {
            val id = raw.substring(1, hashIdx)
            val colorInt = runCatching {
                android.graphics.Color.parseColor(raw.substring(hashIdx))
            }.getOrNull()
            if (colorInt != null) SpaceIconData.VectorIcon(id, Color(colorInt))
            else SpaceIconData.Emoji(raw)
        } else SpaceIconData.Emoji(raw)
    }
    raw.startsWith("content://") || raw.startsWith("file://") -> SpaceIconData.CustomImage(raw)
    else -> SpaceIconData.Emoji(raw)
}

/** Encode a vector icon id + color into the `@id#RRGGBB` storage format. */
fun encodeVectorIcon(id: String, color: Color): String {
    // Channels in 0..1 are truncated to 0..255 (0.5 → 127), and alpha is dropped.
    val r = (color.red * 255).toInt()
    val g = (color.green * 255).toInt()
    val b = (color.blue * 255).toInt()
    return "@$id#%02X%02X%02X".format(r, g, b)
}
