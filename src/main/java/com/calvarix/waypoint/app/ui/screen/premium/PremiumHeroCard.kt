/*
 * Draws the premium balance card in Compose: the balance in large type, plus two stat tiles whose
 * values come from balance and burn through premiumDays, formatDaysValue, monthlyGuests and
 * formatThousands. PremiumHeroCard chooses colors from mode and the palette in
 * LocalWayPointPalette. It then passes each tile a ready value string, unit and color, and StatBox
 * only lays them out. The exact string "∞" links the two: it sets the value color in the caller,
 * and the font size and unit padding inside StatBox.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointPalette

@Composable
fun PremiumHeroCard(balance: Int, burn: Int, mode: PremiumUiMode) {
    val pal = LocalWayPointPalette.current
    // Only Paused changes color: the balance text and the accent ring both switch to
    // PremiumColors.Danger. Every other mode keeps pal.text and PremiumColors.Green.
    val isPaused = mode == PremiumUiMode.Paused

    val balanceColor = if (isPaused) PremiumColors.Danger else pal.text
    val ringColor = if (isPaused) PremiumColors.Danger else PremiumColors.Green

    // formatDaysValue returns a pair, split here into the displayed value and its unit label for
    // the first tile.
    val (daysStr, daysUnit) = formatDaysValue(premiumDays(balance, burn))
    // In Social mode monthlyGuests is never called and "∞" is shown instead. That string later
    // selects CyanSoft and the 30sp font in StatBox.
    val guestsStr = if (mode == PremiumUiMode.Social) "∞" else formatThousands(monthlyGuests(balance, burn))

    // The background fades from the ring color at 12% alpha at the top to pal.card at the bottom.
    // Clip and border use the same 22dp shape, so the gradient stays inside the outline.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(ringColor.copy(alpha = 0.12f), pal.card)
                )
            )
            .border(1.dp, pal.line, RoundedCornerShape(22.dp))
            .padding(18.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            // A 6dp box with a 3dp corner radius draws a circle, colored like the ring so it turns
            // red with the paused state.
            Box(Modifier.size(6.dp).clip(RoundedCornerShape(3.dp)).background(ringColor))
            Text(
                "TWOJE SALDO",
                color = pal.muted,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.W700,
                letterSpacing = 1.4.sp
            )
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                formatThousands(balance),
                color = balanceColor,
                fontSize = 54.sp,
                fontWeight = FontWeight.W800,
                letterSpacing = (-1.3).sp
            )
            // The row aligns children by their bottoms, so this 8dp padding lifts the 30sp emoji
            // toward the 54sp number's baseline.
            Text("💎", fontSize = 30.sp, modifier = Modifier.padding(bottom = 8.dp))
        }
        Spacer(Modifier.height(14.dp))

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Equal weights split the row width evenly between the two tiles, whatever the length
            // of their text.
            StatBox(
                modifier = Modifier.weight(1f),
                icon = Icons.Outlined.Schedule,
                value = daysStr,
                unit = daysUnit,
                topLabel = "FUNKCJE PREMIUM",
                valueColor = if (daysStr != "∞") pal.text else PremiumColors.Inf,
                labelColor = pal.muted
            )
            // An empty unit makes StatBox skip the unit text, so this tile shows only the count.
            StatBox(
                modifier = Modifier.weight(1f),
                icon = Icons.Outlined.Person,
                value = guestsStr,
                unit = "",
                topLabel = "GOŚCIE / MIESIĄC",
                valueColor = if (guestsStr != "∞") pal.text else PremiumColors.CyanSoft,
                labelColor = pal.muted
            )
        }
    }
}

@Composable
private fun StatBox(
    modifier: Modifier,
    icon: ImageVector,
    value: String,
    unit: String,
    topLabel: String,
    valueColor: Color,
    labelColor: Color
) {
    val pal = LocalWayPointPalette.current
    // Only an exact "∞" match counts; any formatted number uses the regular 22sp sizing.
    val isInf = value == "∞"
    // Light themes fill the tile with cardSoft. Dark themes lay 4% white over whatever lies behind
    // the tile.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(
                if (pal.isLight) pal.cardSoft else Color.White.copy(alpha = 0.04f)
            )
            .border(1.dp, pal.line, RoundedCornerShape(12.dp))
            .padding(horizontal = 11.dp, vertical = 9.dp)
    ) {
        // The icon is decorative, so it has no content description. It takes the value color, so
        // it turns red or cyan along with the value.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = valueColor
        )
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                value,
                color = valueColor,
                fontSize = if (isInf) 30.sp else 22.sp,
                fontWeight = FontWeight.W800
            )
            // isNotBlank also skips units that hold only whitespace.
            if (unit.isNotBlank()) {
                // For "∞" the padding grows from 2dp to 5dp, which keeps the unit near the
                // baseline of the larger 30sp glyph.
                Text(
                    unit,
                    color = labelColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W600,
                    modifier = Modifier.padding(bottom = if (isInf) 5.dp else 2.dp)
                )
            }
        }
        // Despite the parameter name topLabel, this text is placed last, below the value row.
        Text(
            topLabel,
            color = labelColor,
            fontSize = 9.5.sp,
            fontWeight = FontWeight.W600,
            letterSpacing = 0.3.sp
        )
    }
}
