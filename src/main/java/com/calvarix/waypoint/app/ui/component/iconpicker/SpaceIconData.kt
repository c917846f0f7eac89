package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.ui.graphics.Color

/**
 * Parsed representation of a stored space icon string.
 *
 * Encoding:
 * - `@id#RRGGBB`  → [VectorIcon]  (vector icon with a chosen color)
 * - `content://` / `file://`  → [CustomImage]  (URI to an image)
 * - anything else → [Emoji]
 *
 * Color is only present for [VectorIcon]; all other variants carry their payload as-is.
 */
sealed class SpaceIconData {
    /**
     * Also holds any string that fails to parse elsewhere, including malformed `@` values, kept
     * unchanged.
     */
    data class Emoji(val char: String) : SpaceIconData()
    data class VectorIcon(val id: String, val color: Color) : SpaceIconData()
    data class CustomImage(val uri: String) : SpaceIconData()
}
