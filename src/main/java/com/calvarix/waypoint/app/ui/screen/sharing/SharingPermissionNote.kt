/*
 * Draws a full-width rounded note with an emoji icon beside a bold title and smaller body text,
 * taking fill, border, icon and body colors from the accent and the title color from the theme
 * palette.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * The caller's modifier comes first in the chain, so its own sizing or padding sits outside the
 * clip, fill, border and inner padding added below.
 */
@Composable
fun SharingPermissionNote(
    /** Заголовок — bold маленький bodyText */
    title: String,
    /** Тело — мелкий цветной текст в тон accent */
    body: String,
    /** Цвета фона, рамки, иконки и текста тела (PermissionNoteAccent enum). */
    accent: PermissionNoteAccent,
    /** Эмодзи-иконка слева. Default ℹ️. */
    icon: String = "ℹ️",
    modifier: Modifier = Modifier,
) {
    val pal = LocalWayPointPalette.current

    // Clip and border share the 14dp corner radius, so the fill stays inside the rounded outline.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(accent.bg)
            .border(1.dp, accent.border, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With Alignment.Top the icon stays beside the first line of text when the title or body
        // wraps to several lines.
        Text(text = icon, color = accent.foreground, fontSize = 16.sp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text all width left after the icon and 12dp gap, so long text wraps
        // inside the box.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                color = pal.text,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.W700,
            )
            Spacer(Modifier.height(3.dp))
            // The body shares the accent foreground with the icon, unlike the palette-colored
            // title.
            Text(
                body,
                color = accent.foreground,
                fontSize = 11.5.sp,
                lineHeight = 16.sp,
            )
        }
    }
}
