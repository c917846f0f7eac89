/*
 * Shows a full-screen, read-only sharing view of one space from the given SharingViewState: a top
 * bar with a centred title and a back button, then a scrolling body drawn by SharingShared. Every
 * member, invitation, leave and QR handler passed down is an empty lambda. Only onBack and the
 * link copy have any effect.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.data.model.AccessType

/**
 * Sharing overview of one space: the same body as the editor's access tab, without managing
 * actions; the public link is copied to the clipboard here.
 */
@Composable
fun SpaceSharingScreen(
    state: SharingViewState,
    onBack: () -> Unit,
    onTypeChange: ((AccessType) -> Unit)?,
) {
    val pal = LocalWayPointPalette.current
    val clipboard = LocalClipboardManager.current
    // Status and navigation bar padding come after the background, so the palette colour fills
    // behind the system bars while the content stays inside them.
    Column(Modifier.fillMaxSize().background(pal.bg).statusBarsPadding().navigationBarsPadding()) {
        // The title is centred across the whole 52 dp bar, and the back button is aligned to the
        // start of the same Box, so the button never pushes the title off centre.
        Box(Modifier.fillMaxWidth().height(52.dp), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.sharing_top_title), color = pal.text, fontSize = 18.sp, fontWeight = FontWeight.W800)
            // Clipping to CircleShape before clickable keeps the touch ripple inside the 40 dp
            // circle.
            Box(
                Modifier.align(Alignment.CenterStart).padding(start = 6.dp).size(40.dp)
                    .clip(CircleShape).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.AutoMirrored.Outlined.ArrowBack,
                    stringResource(R.string.action_back_cd),
                    Modifier.size(22.dp),
                    tint = pal.text,
                )
            }
        }
        // verticalScroll lets the body scroll when it is taller than the space below the bar; the
        // padding comes after the scroll modifier, so it is applied inside the scrolled content.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 12.dp),
        ) {
            // onCopyLink reads state.publicLink from the state passed to this composition, so a
            // changed link is copied only after recomposition with the new state.
            SharingShared(
                state = state,
                onInviteByEmail = { _, _ -> },
                onResend = {},
                onRemoveMember = {},
                onChangeRole = { _, _ -> },
                onRevokeInvitation = {},
                onLeaveSpace = {},
                onCopyLink = { clipboard.setText(AnnotatedString(state.publicLink)) },
                onDownloadQr = {},
                publicReadOnly = true,
            )
        }
    }
}
