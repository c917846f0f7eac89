/*
 * The class is itself a (String, Color) -> Unit, so an instance can be passed wherever such a
 * handler is expected, and each call forwards one encoded string to onSelect.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.ui.graphics.Color

/**
 * Pick handler of the icon tab in [SpaceIconPickerSheet]: encodes the picked vector icon and its
 * colour as `@id#RRGGBB` and hands the string to [onSelect].
 */
internal class IconSelectLambda(private val onSelect: (String) -> Unit) : (String, Color) -> Unit {
    override fun invoke(id: String, color: Color) {
        onSelect(encodeVectorIcon(id, color))
    }
}
