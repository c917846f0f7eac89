package com.calvarix.waypoint.app.ui.component

import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.service.BearingMath
import kotlin.math.max

/**
 * Compass wired to a real WayPoint. Picks the right visual state from the
 * (point, currentLocation, headingDeg) triple:
 *
 * - no coords on the WayPoint → Empty state with em-dash
 * - has coords but no GPS yet → Far state with "GPS…"
 * - has coords + arrived (dist ≤ accuracy or 5m) → "Jesteś na miejscu"
 * - has coords + GPS → Far-state compass with rotated arrow + distance
 *
 * @param distanceFormatter callback so callers can plug in their own
 *  distance formatting. Default uses metres below 1 km, else km.
 */
@Composable
fun LiveCompass(
    point: Point,
    currentLocation: Location?,
    headingDeg: Float,
    modifier: Modifier = Modifier,
    diameter: Dp = 84.dp,
    showLabels: Boolean = true,
    distanceFormatter: (Double) -> String = { m -> defaultFormat(m) },
) {
    // Local copies let the null check below smart-cast them to non-null for the distance and
    // bearing calls.
    val pLat = point.latitude
    val pLng = point.longitude
    val pal = LocalWayPointPalette.current
    val mainColor = if (pal.isLight) Color.Black else Color.White
    when {
        pLat == null || pLng == null -> {
            Compass(
                state = CompassState.Empty,
                modifier = modifier,
                name = point.name,
                distance = "—",
                emoji = point.emoji,
                arrowColor = mainColor,
                diameter = diameter,
                showLabels = showLabels,
            )
        }
        currentLocation == null -> {
            // Without a fix there is no bearing, so the arrow stays at 0.
            Compass(
                state = CompassState.Far,
                modifier = modifier,
                name = point.name,
                distance = "GPS…",
                emoji = point.emoji,
                bearingDeg = 0f,
                arrowColor = mainColor,
                diameter = diameter,
                showLabels = showLabels,
            )
        }
        else -> {
            val dist = BearingMath.distanceM(
                currentLocation.latitude,
                currentLocation.longitude,
                pLat,
                pLng,
            )
            // The arrival radius is never below 5 m and widens with the reported fix accuracy, so
            // a 12 m accuracy counts anything within 12 m as arrived.
            val arrive = max(5.0, currentLocation.accuracy.toDouble())
            if (dist <= arrive) {
                Compass(
                    state = CompassState.Arrived,
                    modifier = modifier,
                    name = point.name,
                    distance = "Jesteś na miejscu",
                    emoji = point.emoji,
                    arrowColor = mainColor,
                    diameter = diameter,
                    showLabels = showLabels,
                )
            } else {
                val bearing = BearingMath.bearingDeg(
                    currentLocation.latitude,
                    currentLocation.longitude,
                    pLat,
                    pLng,
                )
                // Arrow angle relative to the device heading. Adding 360 before the modulo keeps a
                // negative difference in 0..360, e.g. bearing 10, heading 350 gives (10 − 350 +
                // 360) % 360 = 20.
                val arrowRotation = ((bearing - headingDeg) + 360f) % 360f
                Compass(
                    state = CompassState.Far,
                    modifier = modifier,
                    name = point.name,
                    distance = distanceFormatter(dist),
                    emoji = point.emoji,
                    bearingDeg = arrowRotation,
                    arrowColor = mainColor,
                    diameter = diameter,
                    showLabels = showLabels,
                )
            }
        }
    }
}

/**
 * toInt truncates, so 999.9 shows "999 m". String.format uses the default locale, so 1234 may read
 * "1,2 km".
 */
private fun defaultFormat(meters: Double): String =
    if (meters < 1000) "${meters.toInt()} m"
    else String.format("%.1f km", meters / 1000.0)
