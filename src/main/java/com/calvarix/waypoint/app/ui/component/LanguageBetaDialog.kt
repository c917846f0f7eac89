/*
 * Draws a rounded dialog card holding a beta badge, a title, a body text and two full-width
 * buttons, coloured from the LocalWayPointPalette palette and fixed WayPointColors. The component
 * keeps no state of its own and only forwards clicks to its two callbacks. The caller decides when
 * it closes by removing it from composition.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.window.Dialog
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Modal explaining that the selected language is in beta and asking whether
 * to continue with it or pick another language instead.
 *
 * @param onConfirm   user chose to apply this language anyway.
 * @param onPickOther user wants another language; also called when the dialog is dismissed.
 */
@Composable
fun LanguageBetaDialog(
    onConfirm: () -> Unit,
    onPickOther: () -> Unit,
) {
    // The palette is read once per composition. pal.isLight picks the card fill, while pal.line,
    // pal.text and pal.muted colour the border and text, so a theme change recomposes with
    // matching colours.
    val pal = LocalWayPointPalette.current
    // Back press or an outside tap goes to onPickOther, so dismissing is handled exactly like the
    // second button.
    Dialog(onDismissRequest = onPickOther) {
        // Modifier order matters here. Width fills the window but is capped at 340dp. Clipping
        // comes before the background so the fill follows the 26dp corners, and the border reuses
        // that shape. Padding comes last, so content sits 22dp inside the border while the fill
        // covers the padded area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 340.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(if (pal.isLight) WayPointColors.LightCard else WayPointColors.DarkPanel)
                .border(1.dp, pal.line, RoundedCornerShape(26.dp))
                .padding(22.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // BETA pill
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(WayPointColors.Accent.copy(alpha = 0.14f))
                    .padding(horizontal = 9.dp, vertical = 3.dp),
            ) {
                // The 999dp corner radius is larger than half the pill height, so both ends are
                // fully round. The text is the resource string uppercased with Kotlin's
                // locale-invariant rules, drawn in full Accent over a 14% alpha Accent fill.
                Text(
                    text = stringResource(R.string.lang_beta_badge).uppercase(),
                    color = WayPointColors.Accent,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.W700,
                    letterSpacing = 0.6.sp,
                )
            }
            // The spacers set the vertical rhythm: 14dp after the badge, 9dp after the title, 20dp
            // before the buttons and 9dp between them.
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(R.string.lang_beta_dialog_title),
                color = pal.text,
                fontSize = 19.sp,
                fontWeight = FontWeight.W800,
            )
            Spacer(Modifier.height(9.dp))
            Text(
                stringResource(R.string.lang_beta_dialog_body),
                color = pal.muted,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 19.sp,
            )
            Spacer(Modifier.height(20.dp))
            // The confirm button keeps Primary with white text in both light and dark themes.
            Button(
                onClick = onConfirm,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = WayPointColors.Primary,
                    contentColor = Color.White,
                ),
            ) {
                Text(
                    stringResource(R.string.lang_beta_dialog_confirm),
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.W800,
                )
            }
            Spacer(Modifier.height(9.dp))
            // The outlined button keeps its default container and border, and only its label is
            // set to pal.muted, so it reads as the secondary choice.
            OutlinedButton(
                onClick = onPickOther,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(14.dp),
            ) {
                Text(
                    stringResource(R.string.lang_beta_dialog_pick_other),
                    color = pal.muted,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.W700,
                )
            }
        }
    }
}
