/*
 * Draws a fixed grid of four rows of five round color swatches and reports a tap through onSelect.
 * The caller holds the selected color and passes it back in, so the check mark and strong ring
 * only move when the caller updates selected. The first swatch changes with the theme, and all
 * other colors are fixed ARGB values.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun IconColorPalette(
    selected: Color,
    onSelect: (Color) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The palette provides isLight for the first swatch, plus the text and line colors used for
    // rings and the check mark.
    val pal = LocalWayPointPalette.current
    // Theme-aware black: near-black in light theme, near-white in dark theme
    val themeBlack = if (pal.isLight) Color(0xFF1A1A1A) else Color(0xFFF0F0F0)
    // The nested lists drive the layout directly, so adding a color to a row adds a swatch to that
    // row only, and SpaceBetween spreads each row across the full width.
    val rows = listOf(
        listOf(themeBlack, Color(0xFFEF4444), Color(0xFFF97316), Color(0xFFF59E0B), Color(0xFFEAB308)),
        listOf(Color(0xFF84CC16), Color(0xFF22C55E), Color(0xFF10B981), Color(0xFF14B8A6), Color(0xFF06B6D4)),
        listOf(Color(0xFF3B82F6), Color(0xFF6366F1), Color(0xFF8B5CF6), Color(0xFFA855F7), Color(0xFFD946EF)),
        listOf(Color(0xFFEC4899), Color(0xFFF43F5E), Color(0xFF94A3B8), Color(0xFF78716C), Color(0xFFFFFFFF)),
    )
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { c ->
                    val isSel = c == selected
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(c)
                            .border(
                                width = 2.dp,
                                color = if (isSel) pal.text else pal.line.copy(alpha = 0.3f),
                                shape = CircleShape,
                            )
                            .clickable { onSelect(c) },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (isSel) {
                            Text("✓", color = pal.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}
