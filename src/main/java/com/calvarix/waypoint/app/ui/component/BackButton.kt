/*
 * Reads the palette from the composition local at the call site, so the arrow follows whichever
 * palette the theme provides, and every tap calls onBack.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Back arrow in a 44 dp circular touch target, tinted with the palette's text colour.
 */
@Composable
fun BackButton(onBack: () -> Unit) {
    val pal = LocalWayPointPalette.current
    // clip comes before clickable, so the press ripple is bounded by the circle rather than by the
    // square box.
    Box(
        Modifier.size(44.dp).clip(CircleShape).clickable(onClick = onBack),
        contentAlignment = Alignment.Center,
    ) {
        // The 22 dp icon sits centred in the 44 dp box, and its description comes from a string
        // resource that accessibility services read.
        Icon(
            Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = stringResource(R.string.action_back_cd),
            modifier = Modifier.size(22.dp),
            tint = pal.text,
        )
    }
}
