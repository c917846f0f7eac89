/*
 * Draws a 2×2 widget-grid glyph on a canvas: three outlined rounded squares and a filled accent
 * square at the bottom right with a plus sign. All geometry is laid out on a 24-unit grid scaled
 * to the canvas's smaller side.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

@Composable
fun WidgetGridIcon(
    iconSize: Dp,
    strokeColor: Color = Color.White,
    accentColor: Color = Color(0xFFF97316),
) {
    Canvas(modifier = Modifier.size(iconSize)) {
        // One grid unit. For example, a 48 px canvas gives u = 2, which makes each cell 16 px and
        // the stroke 3.2 px.
        val u = size.minDimension / 24f
        val cell = 8f * u
        val corner = CornerRadius(1.6f * u, 1.6f * u)
        val stroke = 1.6f * u
        val style = Stroke(width = stroke)

        // Draws the top-left, top-right and bottom-left cells. 2.5 + 8 = 10.5 leaves a 3-unit gap
        // before the next cell at 13.5.
        for ((x, y) in listOf(2.5f to 2.5f, 13.5f to 2.5f, 2.5f to 13.5f)) {
            drawRoundRect(
                color = strokeColor,
                topLeft = Offset(x * u, y * u),
                size = Size(cell, cell),
                cornerRadius = corner,
                style = style,
            )
        }
        // Drawn filled, without the stroke style, unlike the other three cells.
        drawRoundRect(
            color = accentColor,
            topLeft = Offset(13.5f * u, 13.5f * u),
            size = Size(cell, cell),
            cornerRadius = corner,
        )
        // Vertical bar of the plus, centred in the accent cell at 13.5 + 4 = 17.5 and 4 units
        // long.
        drawLine(
            color = strokeColor,
            start = Offset(17.5f * u, 15.5f * u),
            end = Offset(17.5f * u, 19.5f * u),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        // Horizontal bar with the same centre and length.
        drawLine(
            color = strokeColor,
            start = Offset(15.5f * u, 17.5f * u),
            end = Offset(19.5f * u, 17.5f * u),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}
