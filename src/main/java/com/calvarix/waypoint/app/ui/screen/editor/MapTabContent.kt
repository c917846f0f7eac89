/*
 * Builds the map tab's placeholder screen as one vertically scrolling column: a sonar-style
 * drawing, a centered title and body text, then a card that lists upcoming map features. Each of
 * the three composables reads its colors from LocalWayPointPalette, so the whole screen follows
 * the active palette. MapTabContent builds the feature strings and passes them down to
 * FeatureList. SonarPlaceholder takes no input and draws everything in place.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Map tab content: a "Coming soon" placeholder with a decorative sonar
 * graphic, a title, a short body text and a list of upcoming features.
 */
@Composable
fun MapTabContent(modifier: Modifier = Modifier) {
    // The palette comes from a composition local, so title and body colors change whenever an
    // enclosing provider supplies a different palette.
    val pal = LocalWayPointPalette.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SonarPlaceholder()
        Spacer(Modifier.height(28.dp))
        Text(
            text = stringResource(R.string.map_coming_soon_title),
            color = pal.text,
            fontSize = 22.sp,
            fontWeight = FontWeight.W800,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.map_coming_soon_body),
            color = pal.muted,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
        Spacer(Modifier.height(28.dp))
        // The strings are resolved here during composition, and the list order sets the bullet
        // order shown in the card.
        FeatureList(
            listOf(
                stringResource(R.string.map_feature_compass),
                stringResource(R.string.map_feature_satellite),
                stringResource(R.string.map_feature_points),
                stringResource(R.string.map_feature_widget),
            ),
        )
        // Extra room at the bottom of the scrollable content.
        Spacer(Modifier.height(110.dp))
    }
}

/**
 * Draws the sonar graphic, choosing one accent color from the palette's light flag and using it
 * for the rings, lines, dots and the north label.
 */
@Composable
private fun SonarPlaceholder() {
    val pal = LocalWayPointPalette.current
    // Light palettes get WayPointColors.Primary and all others get EditorBlue.
    val sonar = if (pal.isLight) WayPointColors.Primary else WayPointColors.EditorBlue
    // A corner radius of 110dp on a 220dp box rounds the box into a full circle. The 200dp canvas
    // leaves a 10dp margin inside the border. The north label's 180dp bottom padding, centered in
    // this box, lifts the letter about 90dp above center, near the top ring.
    Box(
        modifier = Modifier
            .size(220.dp)
            .clip(RoundedCornerShape(110.dp))
            .background(pal.card)
            .border(width = 1.dp, color = pal.line, shape = RoundedCornerShape(110.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Three sonar rings (concentric circles at 35/65/100% radius).
        Canvas(modifier = Modifier.size(200.dp)) {
            // The radius comes from the smaller canvas side, so for the 200dp canvas r is 100dp in
            // pixels and the rings sit at 35, 65 and 100dp. The dot offsets also scale with r; the
            // farthest, at (0.2r, 0.7r), is about 0.73r from center, inside the outer ring.
            val r = size.minDimension / 2f
            val center = Offset(size.width / 2f, size.height / 2f)
            listOf(0.35f, 0.65f, 1.0f).forEach { t ->
                drawCircle(
                    color = sonar.copy(alpha = 0.18f),
                    radius = r * t,
                    center = center,
                    style = Stroke(width = 1.2.dp.toPx()),
                )
            }
            // Cross-hair.
            drawLine(
                color = sonar.copy(alpha = 0.22f),
                start = Offset(center.x, center.y - r),
                end = Offset(center.x, center.y + r),
                strokeWidth = 1.dp.toPx(),
            )
            // This horizontal arm and the vertical one above each span the full diameter 2r,
            // meeting at the center.
            drawLine(
                color = sonar.copy(alpha = 0.22f),
                start = Offset(center.x - r, center.y),
                end = Offset(center.x + r, center.y),
                strokeWidth = 1.dp.toPx(),
            )
            // A static sweep line pointing up (decorative).
            drawLine(
                color = sonar,
                start = center,
                end = Offset(center.x, center.y - r * 0.85f),
                strokeWidth = 3.dp.toPx(),
            )
            // A few "node" dots — purely decorative.
            listOf(
                Offset(center.x + r * 0.55f, center.y - r * 0.3f),
                Offset(center.x - r * 0.42f, center.y + r * 0.5f),
                Offset(center.x + r * 0.2f, center.y + r * 0.7f),
            ).forEach { p ->
                drawCircle(color = sonar, radius = 5.dp.toPx(), center = p)
            }
        }
        // North label, pushed up towards the top of the sonar.
        Text(
            text = stringResource(R.string.compass_cardinal_n),
            color = sonar,
            fontSize = 11.sp,
            fontWeight = FontWeight.W800,
            modifier = Modifier.padding(bottom = 180.dp),
        )
    }
}

/**
 * Shows each string as a bulleted row inside a rounded, bordered card that uses the palette's card
 * and line colors.
 */
@Composable
private fun FeatureList(items: List<String>) {
    val pal = LocalWayPointPalette.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(pal.card)
            .border(width = 1.dp, color = pal.line, shape = RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The spacer is added only before items after the first, so n items get n−1 gaps of 12dp.
        // An empty list leaves just the padded, empty card.
        items.forEachIndexed { i, t ->
            if (i > 0) Spacer(Modifier.height(12.dp))
            // Top alignment with the bullet's 1dp top padding keeps the bullet level with the
            // first line when an item wraps.
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    text = "•",
                    color = pal.muted,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    modifier = Modifier.padding(top = 1.dp, end = 10.dp),
                )
                Text(
                    text = t,
                    color = pal.text,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500,
                )
            }
        }
    }
}
