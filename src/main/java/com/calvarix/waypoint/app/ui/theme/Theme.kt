/*
 * Picks one of two fixed palettes from the darkTheme flag and exposes it through
 * LocalWayPointPalette. It also builds a Material color scheme from that same palette, so Material
 * components and code reading the palette get the same background, surface and text colors. The
 * palette is chosen first because the scheme reads its values.
 */
package com.calvarix.waypoint.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

private val DarkPalette = WayPointPalette(
    bg = WayPointColors.DarkBg,
    card = WayPointColors.DarkCard,
    cardSoft = WayPointColors.DarkCard2,
    line = WayPointColors.DarkLine,
    lineSoft = WayPointColors.DarkLineSoft,
    text = WayPointColors.DarkText,
    muted = WayPointColors.DarkMuted,
    muted2 = WayPointColors.DarkMuted2,
    isLight = false,
)

private val LightPalette = WayPointPalette(
    bg = WayPointColors.LightBg,
    card = WayPointColors.LightCard,
    cardSoft = WayPointColors.LightCardSoft,
    line = WayPointColors.LightLine,
    lineSoft = WayPointColors.LightLineSoft,
    text = WayPointColors.LightText,
    muted = WayPointColors.LightMuted,
    muted2 = WayPointColors.LightMuted2,
    isLight = true,
)

/**
 * Code that reads this outside WayPointTheme gets DarkPalette. Being static, a change to the
 * provided palette recomposes the whole provided content rather than tracking each reader.
 */
val LocalWayPointPalette: ProvidableCompositionLocal<WayPointPalette> = staticCompositionLocalOf { DarkPalette }

@Composable
fun WayPointTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val palette = if (darkTheme) DarkPalette else LightPalette
    // Both branches pass the same six roles. Only the base builder differs, and it fills every
    // role not set here, such as error or tertiary, with its own light or dark default.
    val scheme = if (darkTheme) {
        darkColorScheme(
            primary = WayPointColors.Primary,
            secondary = WayPointColors.Accent,
            background = palette.bg,
            onBackground = palette.text,
            surface = palette.card,
            onSurface = palette.text,
        )
    } else {
        lightColorScheme(
            primary = WayPointColors.Primary,
            secondary = WayPointColors.Accent,
            background = palette.bg,
            onBackground = palette.text,
            surface = palette.card,
            onSurface = palette.text,
        )
    }
    // The provider wraps MaterialTheme, so content sees both the palette and the Material scheme.
    CompositionLocalProvider(LocalWayPointPalette provides palette) {
        MaterialTheme(colorScheme = scheme, typography = wayPointTypography, content = content)
    }
}
