/*
 * Draws a small decorative map preview for the editor: a rounded, gradient-filled box with a grid,
 * four fixed emoji pins, a blue dot and a hint line, and a tap anywhere on it calls onTap.
 * MapDrawer builds the box and places its children through the BoxScope helpers MapPin and
 * MePinDot, which turn 0..1 fractions into BiasAlignment values. Colours follow the palette's
 * isLight flag, and no pin position depends on any input.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun MapDrawer(onTap: () -> Unit) {
    // Background and grid colours come in light and dark pairs chosen by pal.isLight.
    val pal = LocalWayPointPalette.current
    val mapBgTop = if (pal.isLight) Color(0xFFEEF4FB) else Color(0xFF0E1420)
    val mapBgBottom = if (pal.isLight) Color(0xFFE6EDF6) else Color(0xFF0B101A)
    val gridLine = if (pal.isLight) Color(0x1A1D4ED8) else Color(0x1260A5FA)
    Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).height(92.dp)
        .clip(RoundedCornerShape(18.dp))
        .background(Brush.verticalGradient(listOf(mapBgTop, mapBgBottom)))
        .border(1.dp, pal.line, RoundedCornerShape(18.dp))
        .clickable(onClick = onTap),
        contentAlignment = Alignment.TopStart) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Lines start at 0 and stop before the edge, so with a 72px step on a 300px-wide
            // canvas the verticals fall at 0, 72, 144, 216 and 288.
            val step = 24.dp.toPx()
            var x = 0f
            while (x < size.width) {
                drawLine(color = gridLine, start = Offset(x,0f), end = Offset(x, size.height), strokeWidth = 1f)
                x += step
            }
            var y = 0f
            while (y < size.height) {
                drawLine(color = gridLine, start = Offset(0f,y), end = Offset(size.width,y), strokeWidth = 1f)
                y += step
            }
        }
        // Children are drawn in order, so the MePinDot added after these pins sits on top of them.
        listOf(
            Triple(0.22f, 0.34f, Color(0xFFF87171)) to "🚗",
            Triple(0.38f, 0.64f, Color(0xFF4ADE80)) to "⛺",
            Triple(0.62f, 0.28f, Color(0xFFA78BFA)) to "🎸",
            Triple(0.78f, 0.54f, Color(0xFFFB923C)) to "🚽",
        ).forEach { (pos, emoji) ->
            MapPin(pos.first, pos.second, pos.third, emoji)
        }
        MePinDot(0.48f, 0.60f)
        Text(stringResource(R.string.editor_map_drag_hint), color = pal.muted2, fontSize = 9.sp, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 4.dp))
    }
}

/**
 * BiasAlignment places the whole column within the box's leftover space, not the dot's centre, so
 * 0.22 becomes bias -0.56 and the column's left edge lands 22% of the way across that space.
 */
@Composable
fun BoxScope.MapPin(xPct: Float, yPct: Float, color: Color, emoji: String) {
    // Fractions 0..1 map onto the bias range -1..1
    Column(modifier = Modifier.align(BiasAlignment((xPct*2-1), (yPct*2-1))), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(color).border(1.dp, Color.White.copy(alpha = 0.6f), CircleShape))
        Text(emoji, fontSize = 9.sp, modifier = Modifier.padding(top = 1.dp))
    }
}

/**
 * At 12dp, this dot is twice a pin dot's size, and 0.48, 0.60 become biases -0.04 and 0.2.
 */
@Composable
fun BoxScope.MePinDot(xPct: Float, yPct: Float) {
    Box(modifier = Modifier.align(BiasAlignment((xPct*2-1), (yPct*2-1))).size(12.dp).clip(CircleShape).background(Color(0xFF3B82F6)).border(2.dp, Color.White, CircleShape))
}
