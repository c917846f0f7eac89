/*
 * Four stateless composables draw the premium screen's status blocks: a red-tinted banner, a cyan
 * badge, an info caveat showing caller text, and a centered card with a check mark, title and
 * body. Only the caveat takes input. The others show fixed string resources. Accent colors come
 * from PremiumColors, while the caveat and the card read LocalWayPointPalette so their text and
 * surfaces follow the current theme. Each block clips, fills and borders with the same rounded
 * shape so the outline matches the clipped corners.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun PremiumPausedBanner() {
    // Modifier order matters: clip before background cuts the fill to the 14 dp corners, border
    // reuses that shape, and padding comes last so content sits inside the outline.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(PremiumColors.Danger.copy(alpha = 0.10f))
            .border(1.dp, PremiumColors.Danger.copy(alpha = 0.32f), RoundedCornerShape(14.dp))
            .padding(horizontal = 13.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 32 dp tile uses a 20% tint of the danger color, denser than the row's 10% fill, so
        // it stands out against the banner.
        Box(
            Modifier.size(32.dp).clip(RoundedCornerShape(8.dp)).background(PremiumColors.Danger.copy(alpha = 0.20f)),
            contentAlignment = Alignment.Center,
        ) { Text("!", color = PremiumColors.DangerSoft, fontSize = 18.sp, fontWeight = FontWeight.W800) }
        // The text color is a fixed literal rather than a palette value, so it does not change
        // with the theme.
        Text(
            stringResource(R.string.premium_paused_banner),
            color = Color(0xFFFECACA), fontSize = 12.sp, fontWeight = FontWeight.W600, lineHeight = 16.sp,
        )
    }
}

/* ── Social free badge ───────────────────────────────────────────── */
@Composable
fun PremiumSocialBadge() {
    // Same clip, background and border sequence as the banner, with 12 dp corners, a 10% cyan fill
    // and a 32% cyan outline.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(PremiumColors.Cyan.copy(alpha = 0.10f))
            .border(1.dp, PremiumColors.Cyan.copy(alpha = 0.32f), RoundedCornerShape(12.dp))
            .padding(horizontal = 13.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("🤝", fontSize = 16.sp)
        Text(
            stringResource(R.string.premium_social_free),
            color = PremiumColors.CyanSoft, fontSize = 12.sp, fontWeight = FontWeight.W700,
        )
    }
}

/* ── Caveat (inf-orange) ─────────────────────────────────────────── */
@Composable
fun PremiumCaveat(text: String) {
    // Reading the composition local here makes the caveat text recompose with the active palette.
    val pal = LocalWayPointPalette.current
    // The fill uses the Inf tint while the border uses Orange. Top alignment keeps the icon beside
    // the first line when the caller's text wraps.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(PremiumColors.Inf.copy(alpha = 0.08f))
            .border(1.dp, PremiumColors.Orange.copy(alpha = 0.28f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text("ⓘ", color = PremiumColors.Inf, fontSize = 14.sp, fontWeight = FontWeight.W800)
        // The text arrives already resolved, so the caller decides wording and localization.
        Text(text, color = pal.text, fontSize = 11.5.sp, fontWeight = FontWeight.W500, lineHeight = 16.sp)
    }
}

/* ── VIP "no need to buy" card ───────────────────────────────────── */
@Composable
fun PremiumNoNeedCard() {
    val pal = LocalWayPointPalette.current
    // Both the surface and the border come from the palette, so this card follows the theme
    // completely, unlike the accent-tinted sections above.
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Box(
            Modifier.size(44.dp).clip(RoundedCornerShape(14.dp)).background(PremiumColors.Orange.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) { Text("✓", color = PremiumColors.Inf, fontSize = 22.sp, fontWeight = FontWeight.W800) }
        // Top arrangement adds no gaps between children, so explicit spacers set 10 dp below the
        // icon and 6 dp between the title and body.
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.premium_vip_no_buy_title),
            color = pal.text, fontSize = 15.sp, fontWeight = FontWeight.W800, textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.premium_vip_no_buy_body),
            color = pal.muted, fontSize = 12.5.sp, textAlign = TextAlign.Center, lineHeight = 19.sp,
        )
    }
}
