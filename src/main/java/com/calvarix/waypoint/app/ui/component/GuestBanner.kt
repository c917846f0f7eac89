/*
 * Draws the guest-mode banner in Compose, shown or hidden by a caller-supplied flag rather than by
 * any state of its own. Text colours come from the theme palette read through
 * LocalWayPointPalette, while the warning accent is a fixed colour declared at the end of the
 * file. Taps on either pill report back only through the single onLoginClick callback.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * The guest-mode banner.
 *
 * An amber-outlined pill anchored to the top-start of its area. It shows a lock
 * icon, the guest-mode label and detail text, and a call-to-action pill. Both the
 * whole pill and the inner call-to-action pill invoke [onLoginClick]. It fades and
 * slides in/out as [visible] changes.
 *
 * @param visible whether to show; drives the fade + slide in/out.
 * @param onLoginClick invoked when the banner or its call-to-action pill is tapped.
 */
@Composable
fun GuestBanner(
    visible: Boolean,
    onLoginClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The offset lambdas get the content height, so -it / 4 starts and ends a quarter of that
    // height above the resting spot: a 44dp banner (2 + 32 + 10) moves 11dp. Only the enter fade
    // has an explicit 280ms tween; the exit uses default timings.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(280)) + slideInVertically(initialOffsetY = { -it / 4 }),
        exit = fadeOut() + slideOutVertically(targetOffsetY = { -it / 4 }),
    ) {
        val pal = LocalWayPointPalette.current
        // The caller's modifier goes on this outer Box, so caller sizing shapes the surrounding
        // area while the Row below still wraps its content.
        Box(
            modifier = modifier.padding(start = 20.dp, top = 2.dp, end = 20.dp, bottom = 10.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Clipping comes before border and clickable so the ripple stays inside the pill. A
            // 999dp radius exceeds half the 32dp height, which rounds the ends fully. Padding
            // after clickable keeps the padded edge tappable.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .height(32.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .border(1.dp, AmberWarn.copy(alpha = 0.35f), RoundedCornerShape(999.dp))
                    .clickable(onClick = onLoginClick)
                    .padding(start = 12.dp, end = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // With a null description, accessibility services skip the icon, and the label
                // text carries the meaning.
                Icon(
                    imageVector = Icons.Outlined.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = AmberWarn,
                )
                Text(
                    text = stringResource(R.string.guest_banner_label),
                    color = pal.text,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                )
                Text(
                    text = stringResource(R.string.guest_banner_detail),
                    color = pal.muted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500,
                )
                // Together with the Row's 8dp spacing on each side, this leaves an 18dp gap (8 + 2
                // + 8) before the call-to-action pill.
                Spacer(Modifier.width(2.dp))
                // This inner clickable takes taps landing on the call-to-action, so the outer pill
                // does not also handle them. Both call onLoginClick, so a tap anywhere yields one
                // call.
                Box(
                    modifier = Modifier
                        .height(24.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .border(1.dp, AmberWarn.copy(alpha = 0.55f), RoundedCornerShape(999.dp))
                        .clickable(onClick = onLoginClick)
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.guest_banner_cta),
                        color = AmberWarn,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.W700,
                    )
                }
            }
        }
    }
}

/**
 * Fixed colour, so the accent is the same under every palette. The borders use it at 0.35 alpha
 * outside and 0.55 on the inner pill.
 */
private val AmberWarn = Color(0xFFF59E0B)
