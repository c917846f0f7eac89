package com.calvarix.waypoint.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's sans-serif family: the system one. */
val Sans: FontFamily = FontFamily.SansSerif

/** Material's type scale, used by WayPointTheme. */
val wayPointTypography = Typography()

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
