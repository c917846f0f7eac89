/*
 * Builds color accents for permission notes: indigo switches between light and dark theme colors
 * by the current palette, while amber derives its wash and hairline from one fixed color.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.runtime.Composable
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/** Ready-made accents for permission notes. */
object PermissionNoteAccents {
    @Composable fun indigo(): PermissionNoteAccent {
        // Reading this composition local means the function must run inside composition.
        val light = LocalWayPointPalette.current.isLight
        return PermissionNoteAccent(
            bg = if (light) WayPointColors.IndigoBgLight else WayPointColors.IndigoBg,
            border = if (light) WayPointColors.IndigoLineLight else WayPointColors.IndigoLine,
            foreground = if (light) WayPointColors.IndigoFgLight else WayPointColors.IndigoFg,
        )
    }

    @Composable fun amber(): PermissionNoteAccent {
        // Same amber in both themes; bg and border are alpha variants of it.
        val color = WayPointColors.PublicAmber
        return PermissionNoteAccent(
            bg = color.copy(alpha = 0.08f),
            border = color.copy(alpha = 0.28f),
            foreground = color,
        )
    }
}
