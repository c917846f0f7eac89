/*
 * Fixed ARGB accent colors for the Premium screen, kept in one object so every composable reads
 * the same Color values.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import androidx.compose.ui.graphics.Color

/**
 * Paleta stałych akcentów ekranu Premium.
 */
object PremiumColors {
    val Green = Color(0xFF22C55E)
    val GreenSoft = Color(0xFF86EFAC)
    val Orange = Color(0xFFF97316)
    val Inf = Color(0xFFFDBA74)
    val Cyan = Color(0xFF06B6D4)
    val CyanSoft = Color(0xFF67E8F9)
    val Danger = Color(0xFFEF4444)
    val DangerSoft = Color(0xFFFCA5A5)
}
