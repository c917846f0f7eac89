/*
 * Holds the app's raw ARGB colors, where the top byte is alpha, grouped by purpose. WayPointTheme
 * copies the brand pair and the dark and light surface groups into palettes and the Material
 * scheme. The role, indicator, indigo and avatar values are not in the palette, so they do not
 * switch with the theme. Callers pick a plain or *Light variant themselves, for example by
 * checking the palette's isLight.
 */
package com.calvarix.waypoint.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * WayPoint design tokens.
 */
object WayPointColors {
    // Brand
    val Primary = Color(0xFF1D4ED8)
    val Accent = Color(0xFFF97316)

    // Dark
    val DarkBg = Color(0xFF07090C)
    val DarkPanel = Color(0xFF0D1117)
    val DarkCard = Color(0xFF161B22)
    /**
     * The palette's cardSoft takes this value in dark mode and LightCardSoft in light mode.
     */
    val DarkCard2 = Color(0xFF1C222B)
    val DarkLine = Color(0xFF232A35)
    val DarkLineSoft = Color(0xFF1A2029)
    val DarkText = Color(0xFFE6E9EE)
    val DarkMuted = Color(0xFF8A93A2)
    val DarkMuted2 = Color(0xFF5B6472)

    // Light
    val LightBg = Color(0xFFFAFAFA)
    val LightCard = Color(0xFFFFFFFF)
    val LightCardSoft = Color(0xFFF1F5F9)
    val LightLine = Color(0xFFCBD5E1)
    val LightLineSoft = Color(0xFFE2E8F0)
    val LightText = Color(0xFF020617)
    val LightMuted = Color(0xFF475569)
    val LightMuted2 = Color(0xFF94A3B8)

    // Roles
    val OwnerAmber = Color(0xFFFBBF24)
    val OwnerAmberLight = Color(0xFFA16207)
    val EditorBlue = Color(0xFF93B4FF)
    val Danger = Color(0xFFFCA5A5)
    val DangerLight = Color(0xFFB91C1C)
    /**
     * Alpha 0x14 is 20/255, about 8% opacity, giving a faint red tint over whatever lies beneath.
     */
    val DangerBg = Color(0x14EF4444)
    val DangerBgLight = Color(0xFFFEE2E2)
    /**
     * Alpha 0x40 is 64/255, about 25% opacity.
     */
    val DangerLine = Color(0x40EF4444)
    val DangerLineLight = Color(0xFFFECACA)

    // Privacy / sharing indicators
    val PrivateGrey = Color(0xFF6B7280)
    val PublicAmber = Color(0xFFF59E0B)
    val SharedGreen = Color(0xFF10B981)

    // Indigo
    val IndigoFg = Color(0xFFA5B4FC)
    val IndigoFgLight = Color(0xFF4F46E5)
    val IndigoBg = Color(0x146366F1)
    val IndigoBgLight = Color(0xFFEEF2FF)
    /**
     * Alpha 0x47 is 71/255, about 28% opacity.
     */
    val IndigoLine = Color(0x476366F1)
    val IndigoLineLight = Color(0xFFC7D2FE)

    // Avatar gradients
    val AvatarABlueStart = Color(0xFF1D4ED8)
    val AvatarABlueEnd = Color(0xFF0EA5E9)
    val AvatarBOrangeStart = Color(0xFFF97316)
    val AvatarBOrangeEnd = Color(0xFFEF4444)
    val AvatarCGreenStart = Color(0xFF10B981)
    val AvatarCGreenEnd = Color(0xFF0D9488)
    val AvatarDPurpleStart = Color(0xFF8B5CF6)
    val AvatarDPurpleEnd = Color(0xFF6366F1)
}
