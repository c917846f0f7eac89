/*
 * Draws one rounded card row for a share link: a fixed link-icon tile, a text column with the
 * title and the link, and a tappable copy pill whose only effect is calling onCopy. Most colors
 * come from the ambient palette, so the card follows the current theme, and nothing is stored
 * between recompositions.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/** Link bar: title, the link (with its expiry when given) and a copy pill. */
@Composable
fun SharingLinkCard(
    title: String,
    link: String,
    expiresInDays: Int? = null,
    onCopy: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The palette is read once from the composition local, and card, line, text, muted and isLight
    // all come from it.
    val pal = LocalWayPointPalette.current
    // Clip comes before background so the fill gets the rounded corners, the border redraws the
    // same 18dp shape, and padding comes last so it insets only the content.
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(18.dp))
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(WayPointColors.Primary.copy(alpha = 0.16f))
                .border(1.dp, WayPointColors.Primary.copy(alpha = 0.4f), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) { Text("🔗", fontSize = 18.sp) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column whatever width is left after the 42dp tile and 12dp
        // spacer, so the copy pill keeps its natural size at the right end.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = pal.text, fontSize = 13.5.sp, fontWeight = FontWeight.W700)
            Spacer(Modifier.height(3.dp))
            // With expiresInDays set, say 7, the link and 7 are formatted through
            // sharing_link_combo, and 0 also goes through that format. Only null shows the bare
            // link.
            val s = if (expiresInDays != null) {
                stringResource(R.string.sharing_link_combo, link, expiresInDays)
            } else {
                link
            }
            // maxLines = 1 keeps a long link on a single line.
            Text(
                s,
                color = pal.muted,
                fontSize = 11.5.sp,
                fontFamily = FontFamily.Monospace,
                maxLines = 1,
            )
        }
        // The copy label uses Primary on light palettes and EditorBlue otherwise.
        val copyFg = if (pal.isLight) WayPointColors.Primary else WayPointColors.EditorBlue
        // Because clickable sits after clip and before padding, the touch area and ripple cover
        // the whole rounded pill, including its padding.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(WayPointColors.Primary.copy(alpha = 0.18f))
                .border(1.dp, WayPointColors.Primary.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                .clickable(onClick = onCopy)
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(
                stringResource(R.string.sharing_action_copy),
                color = copyFg,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.W700,
            )
        }
    }
}
