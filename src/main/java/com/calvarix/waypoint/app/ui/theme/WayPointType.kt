package com.calvarix.waypoint.app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Read as WayPointType.compassName. 0.8sp tracking on 10sp text is 0.08em.
 */
object WayPointType {
    /** Compass name label: 10sp / 700, sans, letter-spacing 0.8sp. */
    val compassName = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.W700,
        fontFamily = Sans,
        letterSpacing = 0.8.sp,
    )

}
