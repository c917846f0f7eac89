/*
 * Renders one entry of the spaces list as a rounded card that calls onOpen when tapped anywhere on
 * it. SpaceCard picks the left glyph: a compass when SpaceCardUi carries a geographic bearing, or
 * a static emoji tile when it does not. Beside the glyph it stacks the name and a meta row. That
 * row pairs NearestInfo, which walks a priority-ordered when over SpaceCardUi flags to choose
 * exactly one status line, with TypeIcon, which marks the space as overlay, public or private.
 * Colours come from LocalWayPointPalette or WayPointColors, except for the fixed colours inside
 * the emoji tile.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.Compass
import com.calvarix.waypoint.app.ui.component.CompassState
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.service.BearingMath

/**
 * Karta przestrzeni na liście przestrzeni.
 *
 * - Po lewej: kompas wskazujący kierunek (gdy znany jest namiar) albo ikona przestrzeni 46×46.
 * - Górna linia: nazwa (15 sp weight=Bold, ellipsis 1 wiersz).
 * - Dolna linia: status odległości / GPS + ikona prywatności/publiczności / subscribed overlay.
 *
 * Stany dolnej linii zależą od [SpaceCardUi]:
 * 1. Wewnątrz przestrzeni → `spacecard_you_are_here` (WayPointColors.Accent).
 * 2. Znana odległość do najbliższego punktu → "ok. X km stąd" (pal.muted).
 * 3. Są GPS punkty, ale lokalizacja wyłączona → `spacecard_enable_gps` clickable → LOCATION_SOURCE_SETTINGS.
 * 4. Są GPS punkty, lokalizacja włączona, brak odległości → `spacecard_searching_gps` (pal.muted).
 * 5. Brak GPS punktów i przestrzeń nie jest publiczna w pobliżu → `spacecard_define_points` (pal.muted2).
 * 6. W pozostałych przypadkach pusty element.
 */
@Composable
fun SpaceCard(
    ui: SpaceCardUi,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
    headingDeg: Float = 0f,
) {
    val pal = LocalWayPointPalette.current
    // Order matters here: clip comes before background so the gradient gets the rounded corners,
    // and clickable comes before padding so the 13 dp inset still counts as tap area and the
    // ripple stays inside the rounded shape.
    val outer = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))
        .background(Brush.verticalGradient(listOf(pal.card, pal.cardSoft)))
        .border(1.dp, pal.line, RoundedCornerShape(16.dp))
        .clickable { onOpen() }
        .padding(13.dp)

    Row(
        modifier = outer,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null bearing means no direction is known yet, so the emoji tile is shown instead; both
        // glyphs are 46 dp, so the text column does not shift when the bearing appears.
        if (ui.compassGeoBearing != null) {
            SpaceCompassGlyph(ui.compassGeoBearing, ui.emoji, headingDeg)
        } else {
            Glyph(ui.emoji)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all the width left after the glyph and spacer, so a long
        // name ellipsizes instead of pushing the row past the card.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = ui.name,
                color = pal.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.height(4.dp))
            MetaRow(ui)
        }
    }
}

/**
 * The status Box takes the flexible width, so TypeIcon keeps its size at the trailing edge while
 * the status text is the part that gets truncated.
 */
@Composable
private fun MetaRow(ui: SpaceCardUi) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            NearestInfo(ui)
        }
        TypeIcon(ui)
    }
}

/**
 * Only the first matching branch renders. For example, a space the user is inside that also has a
 * known distance shows only the "you are here" line, and a public nearby space with no GPS points
 * and no distance falls through to the empty else.
 */
@Composable
private fun NearestInfo(ui: SpaceCardUi) {
    val pal = LocalWayPointPalette.current
    val ctx = LocalContext.current
    when {
        ui.isInsideSpace -> {
            Text(
                text = stringResource(R.string.spacecard_you_are_here),
                color = WayPointColors.Accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        // This check runs before the GPS-state branches, so a known distance is shown even when
        // location is currently switched off.
        ui.nearestPointDistanceM != null -> {
            Text(
                text = formatNearestDistance(ui.nearestPointDistanceM),
                color = pal.muted,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        ui.hasGpsPoints && !ui.isLocationEnabled -> {
            // GPS toggle nadal off — clickable link do ustawień systemowych.
            Text(
                text = stringResource(R.string.spacecard_enable_gps),
                modifier = Modifier.clickable {
                    // FLAG_ACTIVITY_NEW_TASK is required because LocalContext may not be an
                    // Activity, and Android throws when a non-Activity context starts an activity
                    // without this flag.
                    ctx.startActivity(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                },
                color = WayPointColors.Accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        ui.hasGpsPoints -> {
            // GPS toggle on, ale pozycja jeszcze nieznana.
            Text(
                text = stringResource(R.string.spacecard_searching_gps),
                color = pal.muted,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
        // Any input reaching this branch already has hasGpsPoints false, so isNearbyPublic alone
        // decides between this hint and the empty else.
        !ui.hasGpsPoints && !ui.isNearbyPublic -> {
            // Przestrzeń bez zdefiniowanych punktów GPS.
            Text(
                text = stringResource(R.string.spacecard_define_points),
                color = pal.muted2,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
        else -> {
            // Brak informacji do pokazania — pusty element.
            Spacer(Modifier.size(0.dp))
        }
    }
}

/**
 * Overlay is checked first, so an overlay space shows the lock-and-globe pair whatever its
 * accessType; otherwise only AccessType.PUBLIC gets the globe and every other value gets the lock.
 */
@Composable
private fun TypeIcon(ui: SpaceCardUi) {
    val pal = LocalWayPointPalette.current
    when {
        ui.isOverlay -> {
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Lock,
                    contentDescription = stringResource(R.string.spacecard_subscribed_cd),
                    modifier = Modifier.size(13.dp),
                    tint = pal.muted2,
                )
                // The globe has a null contentDescription, so screen readers announce the pair
                // only once, through the lock's subscribed description.
                Icon(
                    imageVector = Icons.Outlined.Public,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = WayPointColors.PublicAmber,
                )
            }
        }
        ui.accessType == AccessType.PUBLIC -> {
            Icon(
                imageVector = Icons.Outlined.Public,
                contentDescription = stringResource(R.string.spacecard_public_cd),
                modifier = Modifier.size(15.dp),
                tint = WayPointColors.PublicAmber,
            )
        }
        else -> {
            Icon(
                imageVector = Icons.Outlined.Lock,
                contentDescription = stringResource(R.string.spacecard_private_cd),
                modifier = Modifier.size(15.dp),
                tint = pal.muted2,
            )
        }
    }
}

/**
 * geoBearing and the device heading go to BearingMath.applyHeading, and its result becomes the
 * arrow rotation; when a caller keeps SpaceCard's default heading of 0, the arrow is turned by the
 * bearing with no heading correction.
 */
@Composable
private fun SpaceCompassGlyph(geoBearing: Float, emoji: String, headingDeg: Float) {
    val pal = LocalWayPointPalette.current
    // The arrow colour follows the palette, black on light and white on dark, to keep its
    // contrast.
    val arrowColor = if (pal.isLight) Color.Black else Color.White
    val rot = BearingMath.applyHeading(geoBearing, headingDeg)
    // CompassState.Far and showLabels = false are fixed for every card, so the list compass never
    // shows the labels the component can draw.
    Compass(
        state = CompassState.Far,
        emoji = emoji,
        bearingDeg = rot,
        arrowColor = arrowColor,
        diameter = 46.dp,
        showLabels = false,
    )
}

/**
 * The gradient pair is chosen by pal.isLight, while the ring colour is the same in both palettes,
 * drawn at 55 % alpha. The 24 dp icon sits centred in the 46 dp tile.
 */
@Composable
private fun Glyph(emoji: String) {
    val pal = LocalWayPointPalette.current
    val size = 46.dp
    val isLight = pal.isLight
    val grad = if (isLight) {
        Brush.verticalGradient(
            listOf(
                Color(0xFFDBEAFE),
                Color(0xFFEFF6FF),
            ),
        )
    } else {
        Brush.verticalGradient(
            listOf(
                Color(0xFF1E3A8A),
                Color(0xFF172554),
            ),
        )
    }
    val ringColor = Color(0xFF1D4ED8)
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(13.dp))
            .background(grad)
            .border(1.dp, ringColor.copy(alpha = 0.55f), RoundedCornerShape(13.dp)),
        contentAlignment = Alignment.Center,
    ) {
        SpaceIcon(emoji, size = 24.dp)
    }
}

/**
 * Thresholds are tested from the largest down, and the first match wins. 1 234 567 m gives "> 1000
 * km stąd"; 23 456 m becomes 23.456, and toInt truncates it to "ok. 23 km stąd"; 4 560 m formats
 * 4.56 to one decimal as 4.6; 987 m becomes 98.7, truncates to 98, and ×10 gives "ok. 980 m stąd".
 */
private fun formatNearestDistance(meters: Float): String =
    when {
        meters >= 1_000_000f -> "> 1000 km stąd"
        // toInt truncates rather than rounds, so 19 999 m is shown as 19 km, not 20.
        meters >= 10_000f -> "ok. ${(meters / 1000f).toInt()} km stąd"
        // "%.1f".format uses the default locale, so the decimal separator can be a comma, as in
        // "4,6", on locales that use one.
        meters >= 1_000f -> "ok. ${"%.1f".format(meters / 1000f)} km stąd"
        else -> "ok. ${((meters / 10f).toInt()) * 10} m stąd" // zaokrąglenie w dół do 10 m
    }
