/*
 * Lays out an AlertDialog whose text slot stacks three blocks. The first is the inviter's initial
 * in a filled circle beside the name. The second is the space's emoji beside its name and an
 * access badge. The third is a fixed subheading. Names and secondary text take their colours from
 * the palette in LocalWayPointPalette, while the initial's circle uses WayPointColors.Primary with
 * white text whatever the palette. Every shown string other than the passed names, initial and
 * emoji comes from resources.
 */
package com.calvarix.waypoint.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType

/**
 * A received invitation: who invites, to which space, and Join / Decline. It has no dismiss of its
 * own: the user answers with one of the two buttons.
 */
@Composable
fun InvitationReceivedDialog(
    inviterName: String,
    inviterInitial: String,
    spaceEmoji: String,
    spaceName: String,
    accessType: AccessType,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    AlertDialog(
        onDismissRequest = {},
        confirmButton = { TextButton(onClick = onAccept) { Text(stringResource(R.string.invite_button_join)) } },
        dismissButton = { TextButton(onClick = onDecline) { Text(stringResource(R.string.invite_button_decline)) } },
        title = { Text(stringResource(R.string.invite_header)) },
        text = {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The circle is a fixed 32 dp whatever inviterInitial holds, and the initial
                    // is drawn white on the primary colour.
                    Box(
                        Modifier.size(32.dp).clip(CircleShape).background(WayPointColors.Primary),
                        contentAlignment = Alignment.Center,
                    ) { Text(inviterInitial, color = Color.White, fontWeight = FontWeight.W800) }
                    Spacer(Modifier.width(10.dp))
                    Text(inviterName, color = pal.text, fontSize = 14.sp, fontWeight = FontWeight.W600)
                }
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // spaceEmoji is drawn as plain text at 22 sp; no icon lookup happens here.
                    Text(spaceEmoji, fontSize = 22.sp)
                    Spacer(Modifier.width(10.dp))
                    Column {
                        Text(spaceName, color = pal.text, fontSize = 16.sp, fontWeight = FontWeight.W800)
                        Text(
                            stringResource(
                                if (accessType == AccessType.PUBLIC) R.string.space_card_badge_public
                                else R.string.space_card_badge_closed,
                            ),
                            color = pal.muted,
                            fontSize = 11.sp,
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                // The subheading is one resource string, the same for every invitation.
                Text(stringResource(R.string.invite_subheader), color = pal.muted, fontSize = 13.sp)
            }
        },
    )
}
