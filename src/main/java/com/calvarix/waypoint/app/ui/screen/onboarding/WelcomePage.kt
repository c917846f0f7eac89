/*
 * Builds the onboarding welcome screen in Jetpack Compose. The top holds a gradient brand tile, a
 * two-colour wordmark and a slogan, the middle holds four feature rows, and the bottom holds the
 * sign-in and guest actions. WelcomePage reads the theme palette and passes its isLight flag to
 * FeatureRow and into the icon tints. FeatureRow also reads the palette itself for its text
 * colours. Each small icon draws on a 24-unit grid scaled to its canvas, and the compass mark uses
 * a 100-unit grid. No state lives here: isLoading comes from the caller and disables both tap
 * targets while it is true.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Welcome onboarding page: brand mark, feature list and sign-in / guest actions.
 */
@Composable
fun WelcomePage(
    isLoading: Boolean = false,
    onSignIn: () -> Unit,
    onSkip: () -> Unit,
) {
    // Read from a CompositionLocal, so this page recomposes with new colours when the provided
    // palette changes. Its isLight flag picks the tile gradient, the icon tints and the feature
    // tile colours.
    val pal = LocalWayPointPalette.current
    // No verticalScroll on this page: two weight(1f) spacers absorb the leftover height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // App icon / brand mark: rounded gradient tile with the logo on top.
        Box(
            modifier = Modifier
                .size(104.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(
                    if (pal.isLight) {
                        // With no start or end given, Compose runs the linear gradient from the
                        // tile's top-left corner to its bottom-right, so the first colour sits
                        // top-left.
                        Brush.linearGradient(
                            listOf(Color(0xFF1D4ED8), Color(0xFF1E3A8A)),
                        )
                    } else {
                        // With no centre given, the radial gradient is centred on the tile, so the
                        // first colour is in the middle and it fades to the second towards the
                        // edges.
                        Brush.radialGradient(
                            listOf(Color(0xFF2A4CBA), Color(0xFF0B1840)),
                        )
                    },
                )
                .border(1.dp, Color(0xFF1D4ED8).copy(alpha = 0.6f), RoundedCornerShape(28.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription makes the logo decorative for accessibility services; the
            // wordmark below carries the name. At 68.dp inside the 104.dp tile it leaves 18.dp on
            // each side, and Fit keeps the drawable's aspect ratio.
            Image(
                painter = painterResource(R.drawable.waypoint_logo),
                contentDescription = null,
                modifier = Modifier.size(68.dp),
                contentScale = ContentScale.Fit,
            )
        }

        Spacer(Modifier.height(18.dp))
        // The annotated string has two spans: "Way" keeps the Text colour pal.text, while "Point"
        // overrides it with the accent colour. The letter spacing scales with font size: -0.025 ×
        // 34 gives -0.85.sp.
        Text(
            text = buildAnnotatedString {
                append("Way")
                withStyle(SpanStyle(color = WayPointColors.Accent)) { append("Point") }
            },
            color = pal.text,
            fontSize = 34.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = (-0.025 * 34).sp,
        )
        Spacer(Modifier.height(10.dp))
        // Spacing is again tied to size: -0.005 × 15 = -0.075.sp. The 20.sp line height keeps
        // wrapped lines evenly spaced when the slogan breaks on narrow screens.
        Text(
            text = "Zawsze właściwy kierunek.",
            color = pal.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.005 * 15).sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )

        // Flexible gap above the feature list.
        Spacer(Modifier.weight(1f))

        // Features — 4 compact rows.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each colorClass string must match a branch in FeatureRow, which falls back to the
            // orange tile for any value it doesn't recognise. Each tint uses a darker shade on the
            // light theme and a paler one on the dark theme, so the glyph contrasts with that
            // tile.
            FeatureRow(
                icon = { PinIcon(tint = Color(if (pal.isLight) 0xFF9A3412 else 0xFFFED7AA)) },
                colorClass = "orange", isLight = pal.isLight,
                title = stringResource(R.string.welcome_feat1_title),
                subtitle = stringResource(R.string.welcome_feat1_sub),
            )
            FeatureRow(
                icon = { PeopleIcon(tint = Color(if (pal.isLight) 0xFF15803D else 0xFF86EFAC)) },
                colorClass = "green", isLight = pal.isLight,
                title = stringResource(R.string.welcome_feat2_title),
                subtitle = stringResource(R.string.welcome_feat2_sub),
            )
            FeatureRow(
                icon = { RadialIcon(tint = Color(if (pal.isLight) 0xFF6B21A8 else 0xFFD8B4FE)) },
                colorClass = "purple", isLight = pal.isLight,
                title = stringResource(R.string.welcome_feat3_title),
                subtitle = stringResource(R.string.welcome_feat3_sub),
            )
            FeatureRow(
                icon = { GridIcon(tint = Color(if (pal.isLight) 0xFF1E3A8A else 0xFFBFD1FF)) },
                colorClass = "blue", isLight = pal.isLight,
                title = stringResource(R.string.welcome_feat4_title),
                subtitle = stringResource(R.string.welcome_feat4_sub),
            )
        }

        // Second flexible gap: splits the leftover height with the one above, centring
        // the content block between the intro and the bottom actions.
        Spacer(Modifier.weight(1f))

        // Actions bottom block
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Primary: sign in.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(WayPointColors.Primary)
                    .clickable(enabled = !isLoading, onClick = onSignIn),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While loading, the spinner replaces the mark and label inside the fixed 50.dp
                // row, so the button keeps its size. Both clickables are disabled with !isLoading,
                // so neither onSignIn nor onSkip can fire again until the caller clears the flag.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // A white 22.dp circle holding a single letter sits on the primary background.
                    // It is followed by a 10.dp gap and the label, and the row's Center
                    // arrangement centres all three as one group.
                    Box(
                        modifier = Modifier
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(Color.White),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Stand-in "G" mark.
                        Text("G", color = Color(0xFF4285F4), fontSize = 14.sp, fontWeight = FontWeight.Black)
                    }
                    Spacer(Modifier.width(10.dp))
                    Text(
                        stringResource(R.string.guest_banner_cta),
                        color = Color.White,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.1.sp,
                    )
                }
            }

            // Secondary: continue as guest.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(34.dp)
                    .clickable(enabled = !isLoading, onClick = onSkip),
                contentAlignment = Alignment.Center,
            ) {
                // Muted colour and smaller type keep this secondary action visually below the
                // filled sign-in button. The whole 34.dp-high, full-width Box is the tap target,
                // not just the text.
                Text(
                    stringResource(R.string.welcome_guest),
                    color = pal.muted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.065.sp,
                )
            }

            // Small disclaimer.
            Text(
                text = "Logowanie pozwala synchronizować przestrzenie między urządzeniami i użytkownikami.",
                modifier = Modifier.padding(horizontal = 12.dp),
                color = pal.muted2,
                fontSize = 10.5.sp,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp,
            )
        }
    }
}

/** Compass + pin mark, drawn in a 0..100 viewBox. */
@Composable
private fun BrandCompassMark(isLight: Boolean) {
    // The accent is used for both the arm and its arrowhead. centerBg changes with the theme so
    // the central disc matches the tile behind it.
    val orange = WayPointColors.Accent
    val centerBg = if (isLight) Color(0xFF1D4ED8) else Color(0xFF0D1117)
    Box(modifier = Modifier.size(82.dp), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // All coordinates are on a 100-unit grid multiplied by s. On a 164 px canvas, s =
            // 1.64, so the ring radius of 44 becomes 72.16 px. Stroke widths are plain pixels and
            // do not scale with s.
            val s = size.width / 100f
            val c = Offset(50f * s, 50f * s)
            // outer ring
            drawCircle(
                color = Color.White.copy(alpha = if (isLight) 0.45f else 0.30f),
                radius = 44f * s, center = c,
                style = Stroke(width = 2.5f),
            )
            val tick = Color.White.copy(alpha = if (isLight) 0.75f else 0.55f)
            // The four ticks point north, south, west and east. Each runs from 8 to 16 units or 84
            // to 92 units from the edge, so they sit just inside the ring, which spans 6 to 94.
            drawLine(tick, Offset(50f * s, 8f * s), Offset(50f * s, 16f * s), strokeWidth = 2f, cap = StrokeCap.Round)
            drawLine(tick, Offset(50f * s, 84f * s), Offset(50f * s, 92f * s), strokeWidth = 2f, cap = StrokeCap.Round)
            drawLine(tick, Offset(8f * s, 50f * s), Offset(16f * s, 50f * s), strokeWidth = 2f, cap = StrokeCap.Round)
            drawLine(tick, Offset(84f * s, 50f * s), Offset(92f * s, 50f * s), strokeWidth = 2f, cap = StrokeCap.Round)
            // accent arm
            drawLine(orange, Offset(50f * s, 50f * s), Offset(76f * s, 24f * s), strokeWidth = 5f, cap = StrokeCap.Round)
            // The triangle's tip at (78,22) lies just beyond the arm's end at (76,24), so it reads
            // as an arrowhead on the same diagonal.
            val tri = Path().apply {
                moveTo(78f * s, 22f * s); lineTo(67f * s, 23f * s); lineTo(70f * s, 34f * s); close()
            }
            drawPath(tri, orange)
            // center capsule
            drawCircle(centerBg, radius = 24f * s, center = c)
            if (isLight) drawCircle(Color.White.copy(alpha = 0.4f), radius = 24f * s, center = c, style = Stroke(width = 1f))
        }
        // Laid out after the Canvas, so the Box draws this text on top, centred by
        // contentAlignment.
        Text("\uD83D\uDCCD", fontSize = 24.sp) // location pin glyph
    }
}

/** Feature row — colour-coded rounded icon tile + bold title + muted subtitle. */
@Composable
private fun FeatureRow(
    icon: @Composable () -> Unit,
    colorClass: String,
    isLight: Boolean,
    title: String,
    subtitle: String,
) {
    val pal = LocalWayPointPalette.current
    // Light themes get opaque fills and borders. Dark themes use ARGB alpha 0x24 (about 14%) for
    // the fill and 0x66 (40%) for the border, so the dark background shows through. An unknown
    // colorClass takes the else branch, which is the orange pair.
    val (bg, border) = when (colorClass) {
        "green" -> if (isLight) Color(0xFFDCFCE7) to Color(0xFF86EFAC) else Color(0x2422C55E) to Color(0x6622C55E)
        "purple" -> if (isLight) Color(0xFFF3E8FF) to Color(0xFFC4B5FD) else Color(0x24A855F7) to Color(0x66A855F7)
        "blue" -> if (isLight) Color(0xFFDBEAFE) to Color(0xFF60A5FA) else Color(0x241D4ED8) to Color(0x661D4ED8)
        else -> if (isLight) Color(0xFFFFEDD5) to Color(0xFFFDBA74) else Color(0x24F97316) to Color(0x66F97316)
    }
    // Icon tile on the left; the weight(1f) text column takes the remaining width.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // A fixed 28.dp tile with an 8.dp corner radius. The 15.dp icon canvas is centred in it,
        // leaving 6.5.dp on each side.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(bg)
                .border(1.dp, border, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) { icon() }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Letter spacing follows the font size: -0.005 × 12.5 = -0.0625.sp. A 1.dp top padding
            // on the subtitle separates the two lines.
            Text(title, color = pal.text, fontSize = 12.5.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.005 * 12.5).sp)
            Text(subtitle, modifier = Modifier.padding(top = 1.dp), color = pal.muted, fontSize = 11.sp, lineHeight = 15.sp)
        }
    }
}

@Composable private fun PinIcon(tint: Color) {
    Canvas(Modifier.size(15.dp)) {
        val s = size.width / 24f
        // This is a teardrop on the 24-unit grid. The first cubic runs from the top (12,2) to
        // (5,9). The relative cubic then adds (7,13) to reach the tip at (12,22). The next cubic
        // goes up to (19,9), and the last relative cubic adds (-7,-7) to return to (12,2).
        val path = Path().apply {
            moveTo(12f * s, 2f * s); cubicTo(8f * s, 2f * s, 5f * s, 5f * s, 5f * s, 9f * s)
            relativeCubicTo(0f, 5f * s, 7f * s, 13f * s, 7f * s, 13f * s)
            cubicTo(12f * s, 22f * s, 19f * s, 14f * s, 19f * s, 9f * s)
            relativeCubicTo(0f, -4f * s, -3f * s, -7f * s, -7f * s, -7f * s); close()
        }
        drawPath(path, tint, style = Stroke(width = 2f, join = StrokeJoin.Round))
        // With no style argument the circle is filled, giving a solid dot inside the stroked
        // outline.
        drawCircle(tint, radius = 2f * s, center = Offset(12f * s, 9f * s))
    }
}
@Composable private fun PeopleIcon(tint: Color) {
    Canvas(Modifier.size(15.dp)) {
        val s = size.width / 24f
        drawCircle(tint, radius = 3f * s, center = Offset(8f * s, 9f * s), style = Stroke(2f))
        drawCircle(tint, radius = 2.5f * s, center = Offset(17f * s, 7f * s), style = Stroke(2f))
        // Each shoulder is an open arc. p1 starts at (3,18), rises by (5,-4.5) to (8,13.5) and
        // comes down to (13,18). p2 runs from (14,18) up to (17,14.5) and down to (20,18). Round
        // caps soften the open ends.
        val p1 = Path().apply { moveTo(3f * s, 18f * s); relativeCubicTo(0f, -2.5f * s, 2.2f * s, -4.5f * s, 5f * s, -4.5f * s); cubicTo(10.8f * s, 13.5f * s, 13f * s, 15.5f * s, 13f * s, 18f * s) }
        drawPath(p1, tint, style = Stroke(width = 2f, cap = StrokeCap.Round))
        val p2 = Path().apply { moveTo(14f * s, 18f * s); relativeCubicTo(0f, -2f * s, 1.7f * s, -3.5f * s, 3f * s, -3.5f * s); cubicTo(18.3f * s, 14.5f * s, 20f * s, 16f * s, 20f * s, 18f * s) }
        drawPath(p2, tint, style = Stroke(width = 2f, cap = StrokeCap.Round))
    }
}
@Composable private fun RadialIcon(tint: Color) {
    Canvas(Modifier.size(15.dp)) {
        val s = size.width / 24f
        // The ring spans 8 to 16 on each axis. Each spoke stops at 7 or starts at 17, leaving a
        // one-unit gap between the spokes and the ring.
        drawCircle(tint, radius = 4f * s, center = Offset(12f * s, 12f * s), style = Stroke(2f))
        drawLine(tint, Offset(12f * s, 4f * s), Offset(12f * s, 7f * s), strokeWidth = 2f, cap = StrokeCap.Round)
        drawLine(tint, Offset(12f * s, 17f * s), Offset(12f * s, 20f * s), strokeWidth = 2f, cap = StrokeCap.Round)
        drawLine(tint, Offset(4f * s, 12f * s), Offset(7f * s, 12f * s), strokeWidth = 2f, cap = StrokeCap.Round)
        drawLine(tint, Offset(17f * s, 12f * s), Offset(20f * s, 12f * s), strokeWidth = 2f, cap = StrokeCap.Round)
    }
}
@Composable private fun GridIcon(tint: Color) {
    Canvas(Modifier.size(15.dp)) {
        val s = size.width / 24f
        // Offsets are in grid units and are scaled by s inside the loop. Four 7-unit squares at 3
        // and 14 leave a 3-unit margin on each side (3 + 7 + 4 + 7 = 21 of 24) and a 4-unit gap
        // between them.
        for (p in listOf(Offset(3f, 3f), Offset(14f, 3f), Offset(3f, 14f), Offset(14f, 14f))) {
            drawRoundRect(tint, topLeft = Offset(p.x * s, p.y * s), size = Size(7f * s, 7f * s),
                cornerRadius = CornerRadius(1f * s), style = Stroke(width = 2f))
        }
    }
}
