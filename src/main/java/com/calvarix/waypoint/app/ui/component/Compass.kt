/*
 * Draws a round compass widget whose look depends on a CompassState. Compass stacks an optional
 * name, the dial and a status line in a column. CompassDial paints the disc, ring, ticks and
 * either a bearing arrow (Far) or a progress arc (Recording) on a Canvas. CalibrationOverlay and a
 * lock badge are layered on top inside the same Box. The overlay arcs line up with the dial
 * because both canvases use the same diameter and the same radius formula.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.theme.WayPointType
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The name and status labels are hidden for Empty even when showLabels is true. The default
 * arguments fill in sample values, so a call with only a state still shows text.
 */
@Composable
fun Compass(
    state: CompassState,
    modifier: Modifier = Modifier,
    stabilizing: Boolean = false,
    name: String = "AUTO",
    distance: String = "320 m",
    emoji: String = "🚗",
    bearingDeg: Float = 45f,
    progress: Float = 0.4f,
    arrowColor: Color = WayPointColors.Accent,
    diameter: Dp = 84.dp,
    showLabels: Boolean = true,
    ringColor: Color? = null,
    readOnly: Boolean = false,
) {
    val pal = LocalWayPointPalette.current
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        if (showLabels && state != CompassState.Empty) {
            // A blank name drops both the text and its 4 dp spacer, so the dial moves up instead
            // of leaving a gap.
            if (name.isNotBlank()) {
                Text(
                    text     = name.uppercase(),
                    color    = pal.text,
                    style    = WayPointType.compassName,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
            }
        }
        Box(
            modifier = Modifier.size(diameter),
            contentAlignment = Alignment.Center,
        ) {
            // Box draws its children in order, so the dial is painted first, then the centre
            // glyph, then the calibration arc and lock badge over it.
            CompassDial(state, diameter, bearingDeg, progress, arrowColor, ringColor)
            when (state) {
                // The plus sign scales with the dial. At the default 84 dp it gets 33.6 sp, and
                // the emoji in other states gets 44.52 dp.
                CompassState.Empty -> Text(
                    text = "+",
                    color = pal.muted2,
                    fontSize = (diameter.value * 0.4f).sp,
                    fontWeight = FontWeight.Light,
                )
                else -> SpaceIcon(raw = emoji, size = (diameter.value * 0.53f).dp)
            }
            // The spinner shows only when stabilizing and the state is Far. In every other state
            // the stabilizing flag has no effect.
            if (stabilizing && state == CompassState.Far) {
                CalibrationOverlay(diameter, pal.muted2)
            }
            if (readOnly) {
                // The badge is pinned to the bottom-left corner and nudged 1 dp left and down, so
                // it overlaps the box edge slightly.
                Icon(
                    imageVector = Icons.Outlined.Lock,
                    contentDescription = stringResource(R.string.point_readonly_cd),
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .offset(x = (-1).dp, y = 1.dp)
                        .size(16.dp),
                    tint = WayPointColors.Accent,
                )
            }
        }
        if (showLabels && state != CompassState.Empty) {
            Spacer(Modifier.height(4.dp))
            val arrivedText   = stringResource(R.string.compass_arrived)
            val recordingText = stringResource(R.string.compass_recording)
            // Arrived shows its text in the arrow colour and, below, in semibold. NoLocation shows
            // a dash. Far and any other non-Empty state show the distance string.
            val (text, color) = when (state) {
                CompassState.Arrived   -> arrivedText to arrowColor
                CompassState.Recording -> recordingText to pal.muted
                CompassState.NoLocation -> "—" to pal.muted
                else                   -> distance to pal.muted
            }
            Text(
                text     = text,
                color    = color,
                fontSize = 10.sp,
                fontWeight = if (state == CompassState.Arrived) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
}

/**
 * A non-null ringColor wins over the state-based ring colour in every state, including NoLocation
 * and Arrived.
 */
@Composable
private fun CompassDial(
    state: CompassState,
    d: Dp,
    bearing: Float,
    progress: Float,
    arrowColor: Color,
    ringColor: Color? = null,
) {
    val pal = LocalWayPointPalette.current
    val noLocationRed = Color(0xFFEF4444)

    val ringStroke = ringColor ?: when (state) {
        CompassState.NoLocation -> noLocationRed
        CompassState.Arrived    -> arrowColor
        else                    -> pal.line
    }
    val tickColor = pal.muted2

    Canvas(Modifier.size(d)) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        // The radius is inset 1.5 px so a centred 2 to 2.5 px stroke stays inside the canvas. For
        // example, a 168 px canvas gives r = 82.5.
        val r = size.minDimension / 2f - 1.5f

        // Empty draws only a dashed outline with 8 px dashes and 6 px gaps, then returns, so there
        // is no fill, ring, ticks or indicator.
        if (state == CompassState.Empty) {
            drawCircle(
                color = pal.lineSoft,
                radius = r,
                style = Stroke(
                    width = 2f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 6f), 0f),
                )
            )
            return@Canvas
        }

        // The fill is drawn before the ring so the ring stroke sits on top of the card-coloured
        // disc.
        drawCircle(
            color = pal.card,
            radius = r,
        )
        drawCircle(
            color = ringStroke,
            radius = r,
            style = Stroke(width = if (state == CompassState.NoLocation) 2.5f else 2f)
        )

        // Tick marks at the four cardinal directions, 0° pointing up
        val tickLen = r * 0.18f
        for (i in listOf(0f, 90f, 180f, 270f)) {
            // Canvas angle 0 points right and y grows downward, so subtracting 90° puts 0° at the
            // top. For i = 0 this gives -90°, and the tick runs straight up from the centre. Each
            // tick starts 2 px inside the rim and runs inward by 18% of r.
            val rad = ((i - 90f) * PI.toFloat() / 180f)
            val sx = cx + cos(rad) * (r - 2f)
            val sy = cy + sin(rad) * (r - 2f)
            val ex = cx + cos(rad) * (r - 2f - tickLen)
            val ey = cy + sin(rad) * (r - 2f - tickLen)
            drawLine(tickColor, Offset(sx, sy), Offset(ex, ey), strokeWidth = 1.2f)
        }

        if (state == CompassState.Far) {
            // The bearing is negated, so a positive bearing turns the arrow counter-clockwise on
            // screen. Bearing 45 gives -135°, with cos and sin both near -0.707, which points
            // up-left.
            val rad = ((-bearing - 90f) * PI.toFloat() / 180f)
            val tipR = r - 4f
            val tx = cx + cos(rad) * tipR
            val ty = cy + sin(rad) * tipR
            drawLine(arrowColor, Offset(cx, cy), Offset(tx, ty), strokeWidth = 3f, cap = StrokeCap.Round)
            val headLen = 9f
            val headW = 7f
            // The arrowhead base is 9 px back from the tip along the shaft. (perpX, perpY) is the
            // unit perpendicular, so the base corners sit 7 px either side and the triangle is 14
            // px wide.
            val px = cx + cos(rad) * (tipR - headLen)
            val py = cy + sin(rad) * (tipR - headLen)
            val perpX = -sin(rad); val perpY = cos(rad)
            val path = Path().apply {
                moveTo(tx, ty)
                lineTo(px + perpX * headW, py + perpY * headW)
                lineTo(px - perpX * headW, py - perpY * headW)
                close()
            }
            drawPath(path, color = arrowColor)
        }

        if (state == CompassState.Recording) {
            // Progress is clamped to 0..1 before scaling, so out-of-range values give an empty or
            // full ring. The default 0.4 sweeps 144°.
            val sweep = 360f * progress.coerceIn(0f, 1f)
            // Rotate so the progress arc starts at the top
            rotate(-90f, pivot = Offset(cx, cy)) {
                // The arc's bounding box is inset 2 px on each side, so it runs at radius r - 2,
                // the same circle where the tick marks start.
                drawArc(
                    color     = arrowColor,
                    startAngle = 0f,
                    sweepAngle = sweep,
                    useCenter  = false,
                    topLeft    = Offset(cx - r + 2f, cy - r + 2f),
                    size       = Size((r - 2f) * 2f, (r - 2f) * 2f),
                    style      = Stroke(width = 3.2f, cap = StrokeCap.Round),
                )
            }
        }
    }
}

@Composable
private fun CalibrationOverlay(diameter: Dp, color: Color) {
    val transition = rememberInfiniteTransition(label = "calibrate")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue  = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = LinearEasing),
        ),
        label = "calibrate_rot"
    )
    Canvas(Modifier.size(diameter)) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        val r = size.minDimension / 2f - 1.5f
        // The extra -90° makes the arc start at the top when the rotation is 0, matching the
        // recording arc's origin.
        rotate(rotation - 90f, pivot = Offset(cx, cy)) {
            drawArc(
                color      = color.copy(alpha = 0.65f),
                startAngle = 0f,
                sweepAngle = 215f,
                useCenter  = false,
                topLeft    = Offset(cx - r + 2f, cy - r + 2f),
                size       = Size((r - 2f) * 2f, (r - 2f) * 2f),
                style      = Stroke(width = 3f, cap = StrokeCap.Round),
            )
        }
    }
}
