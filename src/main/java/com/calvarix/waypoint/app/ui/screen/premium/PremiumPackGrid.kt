/*
 * Shows the credit packs from CREDIT_PACKS as tappable tiles. PremiumPackGrid lays them out in
 * rows and PackCell draws each tile; tapping a tile hands its pack to onBuy. The caller's daily
 * burn is used only for the days metric, and each pack's ribbon sets its accent color, border and
 * corner badge.
 */
package com.calvarix.waypoint.app.ui.screen.premium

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Siatka pakietów kredytów, po 3 kafelki w wierszu. Metryka „na X dni" (kredyty / dzienne
 * zużycie) pomaga porównać wartość pakietów.
 */
@Composable
fun PremiumPackGrid(burn: Int, onBuy: (CreditPack) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // chunked(3) leaves a shorter last row, e.g. 7 packs give rows of 3, 3 and 1.
        CREDIT_PACKS.chunked(3).forEach { rowPacks ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Every cell has weight 1f, so the cells in a row share its full width and a lone
                // last cell spans the whole row.
                rowPacks.forEach { p -> PackCell(Modifier.weight(1f), p, burn, onBuy) }
            }
        }
    }
}

/**
 * The Box stacks the card and the badge, and the badge is declared second so it is drawn on top.
 */
@Composable
private fun PackCell(modifier: Modifier, p: CreditPack, burn: Int, onBuy: (CreditPack) -> Unit) {
    val pal = LocalWayPointPalette.current
    val thin = pal.line
    // For packs without a ribbon the accent falls back to the line color; no badge is drawn for
    // them.
    val accent = when (p.ribbon) {
        PackRibbon.Best -> PremiumColors.Orange
        PackRibbon.Popular -> PremiumColors.Green
        PackRibbon.None -> thin
    }
    // Ribbon packs get their accent at 45% alpha as the border.
    val border = if (p.ribbon == PackRibbon.None) thin else accent.copy(alpha = 0.45f)
    // Na ile dni wystarczy pakiet przy danym dziennym zużyciu; bez zużycia brak wartości.
    val days = if (burn > 0) p.credits / burn else null
    // Integer division truncates, e.g. 1000 credits at a burn of 30 gives 33 days.
    val (num, unit) = formatDaysValue(days)
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Clipping comes before clickable, so the ripple keeps the rounded shape, and the padding
        // sits inside the tap area.
        Column(
            Modifier.fillMaxWidth().heightIn(min = 154.dp).clip(RoundedCornerShape(14.dp))
                .background(pal.card).border(1.dp, border, RoundedCornerShape(14.dp))
                .clickable { onBuy(p) }.padding(11.dp)
        ) {
            Text(formatThousands(p.credits), color = pal.text, fontSize = 19.sp, fontWeight = FontWeight.W800)
            Text(p.usd, color = pal.text, fontSize = 12.5.sp, fontWeight = FontWeight.W700, modifier = Modifier.padding(top = 4.dp))
            Text(p.pln, color = pal.muted, fontSize = 10.5.sp, fontWeight = FontWeight.W500)
            Spacer(Modifier.height(6.dp))
            Metric("$num $unit", PremiumColors.GreenSoft)
            Metric("${formatThousands(p.credits)} go\u015bci", PremiumColors.CyanSoft)
            // When the tile is stretched to its 154dp minimum, this spacer pushes the per-credit
            // price to the bottom.
            Spacer(Modifier.weight(1f))
            Text(p.centsPerCredit, color = pal.muted, fontSize = 9.5.sp, fontWeight = FontWeight.W700, modifier = Modifier.padding(top = 6.dp))
        }
        if (p.ribbon != PackRibbon.None) {
            // Popular shows "POPULARNY" and Best shows "−33%". The negative offset lifts the badge
            // over the card's top-right edge.
            Text(
                text = if (p.ribbon == PackRibbon.Popular) "POPULARNY" else "\u221233%",
                fontSize = 9.sp, fontWeight = FontWeight.W800,
                color = if (p.ribbon == PackRibbon.Popular) Color(0xFF06251A) else Color(0xFF3D1500),
                modifier = Modifier.align(Alignment.TopEnd).offset(x = (-6).dp, y = (-7).dp)
                    .clip(RoundedCornerShape(6.dp)).background(accent)
                    .padding(horizontal = 7.dp, vertical = 3.dp)
            )
        }
    }
}

@Composable
private fun Metric(text: String, color: Color) {
    // Both metric lines share this style, differing only in color.
    Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.W800, modifier = Modifier.padding(vertical = 1.dp))
}
