/*
 * Shows the invitations the view model holds as pending and lets the user answer each one. The
 * screen collects vm.pending as Compose state, so any change to that list redraws the screen. Join
 * and Decline only pass the invitation id to vm.accept or vm.decline. A card disappears only once
 * the pending list no longer contains it. An empty list shows a centred message instead of the
 * list.
 */
package com.calvarix.waypoint.app.ui.screen.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/** The pending invitations, each with Join and Decline. */
@Composable
fun InvitationsScreen(onBack: () -> Unit, vm: InvitationsViewModel = hiltViewModel()) {
    val pal = LocalWayPointPalette.current
    // Each new value from the flow recomposes the screen, so cards appear and disappear as the
    // pending list changes.
    val pending by vm.pending.collectAsState()
    Column(Modifier.fillMaxSize().background(pal.bg).statusBarsPadding().navigationBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(52.dp), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.invitations_title), color = pal.text, fontSize = 18.sp, fontWeight = FontWeight.W800)
            // The back button is aligned to the start of the same Box as the title, so the title
            // stays centred whatever the button's size.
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
        // return@Column ends the Column's content early. The empty message fills the rest of the
        // screen and no LazyColumn is built.
        if (pending.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.invitations_empty), color = pal.muted, fontSize = 14.sp)
            }
            return@Column
        }
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keying rows by invitation id keeps each card tied to its invitation, not to its
            // position, when others are added or removed. Ids must be unique within the list,
            // because a repeated key makes the lazy list fail.
            items(pending, key = { it.id }) { inv ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(pal.card)
                        .border(1.dp, pal.line, RoundedCornerShape(16.dp))
                        .padding(14.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(inv.spaceEmoji, fontSize = 22.sp)
                        Spacer(Modifier.width(12.dp))
                        // The weighted column takes the width left after the emoji, so long space
                        // or inviter names wrap inside the card instead of pushing it wider.
                        Column(Modifier.weight(1f)) {
                            Text(inv.spaceName, color = pal.text, fontSize = 15.sp, fontWeight = FontWeight.W700)
                            Text(inv.inviterName, color = pal.muted, fontSize = 12.sp)
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    // Both buttons sit at the card's end edge, with the outlined Decline first and
                    // the filled Join last.
                    Row(Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { vm.decline(inv.id) }) {
                            Text(stringResource(R.string.invite_button_decline))
                        }
                        Button(onClick = { vm.accept(inv.id) }) { Text(stringResource(R.string.invite_button_join)) }
                    }
                }
            }
        }
    }
}
