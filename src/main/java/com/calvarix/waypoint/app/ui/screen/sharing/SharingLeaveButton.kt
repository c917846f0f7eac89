/*
 * Draws a full-width, tappable row with a small, semi-bold "leave" label centered in it. The
 * caller's modifier comes first in the chain, so its constraints apply before fillMaxWidth.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun SharingLeaveButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val pal = LocalWayPointPalette.current
    // The danger color follows the theme palette's isLight flag rather than the system setting, so
    // it matches whichever palette LocalWayPointPalette provides.
    val fg = if (pal.isLight) WayPointColors.DangerLight else WayPointColors.Danger
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.sharing_action_leave),
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.W600,
        )
    }
}
