/*
 * Renders a sheet body of three full-width rows that let the user choose how a location is
 * supplied, and passes taps on the first two rows to the caller's callbacks. LocationSourceContent
 * sets each row's icon, localized label, hint and style. LocationRow turns that style into four
 * colors plus an alpha, and decides whether the row responds to taps. Colors come from the current
 * LocalWayPointPalette, so the rows follow its light or dark flag.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Content for the location source sheet.
 *
 * 3 stacked rows: GPS (primary, blue accent), From address, Pick from map
 * (disabled). The disabled map row is a no-op and never invoked.
 */
@Composable
fun LocationSourceContent(
    onGps: () -> Unit,
    onAddress: () -> Unit,
) {
    // Rows stack top to bottom in the order they are written here, with 8.dp gaps, aligned to the
    // start edge.
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        LocationRow(
            icon = Icons.Outlined.MyLocation,
            label = stringResource(R.string.loc_src_current),
            hint = stringResource(R.string.loc_src_current_hint),
            style = LocationRowStyle.Primary,
            onClick = onGps,
        )
        LocationRow(
            icon = Icons.Outlined.Search,
            label = stringResource(R.string.loc_src_address),
            hint = stringResource(R.string.loc_src_address_hint),
            style = LocationRowStyle.Normal,
            onClick = onAddress,
        )
        // The Disabled style is what keeps this row inert, because LocationRow attaches no click
        // handler for it.
        LocationRow(
            icon = Icons.Outlined.Map,
            label = stringResource(R.string.loc_pick_on_map),
            hint = stringResource(R.string.loc_src_map_hint),
            style = LocationRowStyle.Disabled,
            onClick = {},
        )
    }
}

/**
 * Draws one rounded row: a tinted icon tile, the label above the hint, and a trailing chevron
 * unless the row is disabled.
 */
@Composable
private fun LocationRow(
    icon: ImageVector,
    label: String,
    hint: String,
    style: LocationRowStyle,
    onClick: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // background, border, foreground, icon background
    val colors = when (style) {
        // Background, border and icon tile reuse one fixed color at alphas 0.18, 0.55 and 0.32;
        // only the foreground switches on pal.isLight.
        LocationRowStyle.Primary -> listOf(
            Color(0xFF1D4ED8).copy(alpha = 0.18f), Color(0xFF1D4ED8).copy(alpha = 0.55f),
            Color(if (pal.isLight) 0xFF1E3A8A else 0xFFDBEAFE),
            Color(0xFF1D4ED8).copy(alpha = 0.32f),
        )
        // The white background is nearly opaque (0.80) on a light palette and nearly transparent
        // (0.03) on a dark one.
        LocationRowStyle.Normal -> listOf(
            Color.White.copy(alpha = if (pal.isLight) 0.80f else 0.03f),
            pal.line.copy(alpha = 0.6f), pal.text, pal.line,
        )
        // Built from the palette's card, line and muted colors, with the card and line colors at
        // reduced alpha.
        LocationRowStyle.Disabled -> listOf(
            pal.card.copy(alpha = 0.5f), pal.line.copy(alpha = 0.3f),
            pal.muted, pal.line,
        )
    }
    // Read by position, so every branch above must list exactly four colors in this order; a
    // shorter list throws here.
    val bg = colors[0]; val borderClr = colors[1]; val fg = colors[2]; val iconBg = colors[3]
    // Applied with copy(alpha), which replaces the color's own alpha: a disabled label uses
    // pal.muted at 0.45, while other rows draw it fully opaque.
    val alpha = if (style == LocationRowStyle.Disabled) 0.45f else 1f

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .border(1.dp, borderClr, RoundedCornerShape(14.dp))
            .then(if (style != LocationRowStyle.Disabled) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 13.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(iconBg),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription keeps accessibility services from announcing the icon
            // apart from the label beside it.
            Icon(icon, contentDescription = null,
                modifier = Modifier.size(16.dp), tint = fg.copy(alpha = alpha))
        }
        // weight(1f) makes the text take all remaining width, which pushes the chevron to the end
        // edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(label, color = fg.copy(alpha = alpha),
                fontSize = 14.sp, fontWeight = FontWeight.W600)
            Text(hint, color = pal.muted.copy(alpha = alpha),
                fontSize = 11.sp, fontWeight = FontWeight.W500)
        }
        // The chevron appears only on tappable rows, drawn in pal.muted without the alpha
        // override.
        if (style != LocationRowStyle.Disabled) {
            Text(text = "›", color = pal.muted, fontSize = 18.sp)
        }
    }
}
