/*
 * Draws a tappable placeholder tile for a map: a rounded, bordered card with a tinted gradient,
 * whose one local flag switches between a short label and a taller view with an extra muted line.
 * Colors come from the theme palette, except the primary tint.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

@Composable
fun MapPlaceholder(modifier: Modifier = Modifier) {
    // Read from a composition local, so the tile follows whatever palette an enclosing provider
    // supplies.
    val pal = LocalWayPointPalette.current

    // Zastępczy widok mapy; kliknięcie przełącza zmienną expanded, która powiększa kafelek i pokazuje dodatkowy opis
    var expanded by remember { mutableStateOf(false) }

    // Only a minimum is set, so longer text can still make the tile taller than 80 or 240 dp.
    val baseModifier = modifier
        .fillMaxWidth()
        .heightIn(min = if (expanded) 240.dp else 80.dp)


    // Clip comes before background so the gradient is cut to the 18 dp corners; animateContentSize
    // comes after heightIn, so the change between minimum heights is animated.
    val finalModifier = baseModifier
        .clip(RoundedCornerShape(18.dp))
        .background(Brush.linearGradient(listOf(WayPointColors.Primary.copy(alpha = 0.18f), pal.card)))
        .border(1.dp, pal.line, RoundedCornerShape(18.dp))
        .animateContentSize()

    Box(
        modifier = finalModifier.clickable {expanded = !expanded},
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            val text = if (expanded) stringResource(R.string.map_placeholder_expanded) else stringResource(R.string.map_placeholder_collapsed)
            Text(text, color = pal.text, fontSize = 13.sp, fontWeight = FontWeight.W700)
            if (expanded) {
                // Detail line only exists while expanded, with 6 dp separating it from the
                // heading.
                Spacer(Modifier.height(6.dp))
                val textDetails = stringResource(R.string.map_placeholder_full)
                Text(textDetails, color = pal.muted, fontSize = 11.sp)
            }
        }
    }

}
