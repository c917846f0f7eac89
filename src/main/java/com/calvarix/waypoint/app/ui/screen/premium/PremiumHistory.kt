/*
 * Renders credit transactions as a bordered, rounded card, or as a muted placeholder text when the
 * list is empty. PremiumHistory draws one HistoryRow per transaction. Each row takes its icon,
 * sign and colours from the transaction's kind and the sign of its amount, gets a Polish title
 * from kindTitle, and formats the creation time with one shared file-level formatter.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.data.remote.dto.CreditTxDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * One formatter is shared by every row and gives day, Polish month abbreviation and 24-hour time
 * in the JVM default time zone.
 */
private val dateFmt = SimpleDateFormat("d MMM, HH:mm", Locale("pl"))

/**
 * An unknown kind code falls through and is shown as the raw string, so unmapped kinds still get a
 * title.
 */
private fun kindTitle(kind: String): String = when (kind) {
    "initial_grant" -> "Kredyty startowe"
    "daily_consume" -> "Funkcje premium"
    "purchase" -> "Zakup kredytów"
    "spaces_change" -> "Dodatkowe przestrzenie"
    "admin_adjust" -> "Korekta"
    else -> kind
}

/** Lista transakcji kredytów w zaokrąglonej karcie, wiersze rozdzielone liniami. */
@Composable
fun PremiumHistory(items: List<CreditTxDto>) {
    val pal = LocalWayPointPalette.current
    // With no items the card is skipped entirely and only the placeholder text is emitted.
    if (items.isEmpty()) {
        Text("Brak transakcji", color = pal.muted, fontSize = 12.sp,
            modifier = Modifier.padding(8.dp))
        return
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(18.dp)),
    ) {
        // A divider is drawn before every row except the first, so n items give n−1 dividers.
        items.forEachIndexed { idx, tx ->
            if (idx > 0) HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
            HistoryRow(tx)
        }
    }
}

@Composable
private fun HistoryRow(tx: CreditTxDto) {
    val pal = LocalWayPointPalette.current
    // Zero counts as positive, so a zero amount shows "+" in green.
    val plus = tx.amount >= 0
    val isGrant = tx.kind == "initial_grant"
    // The grant check comes first, so an initial grant gets the cyan star whatever the sign of its
    // amount.
    val iconBg = when {
        isGrant -> PremiumColors.CyanSoft.copy(alpha = 0.1f)
        plus -> PremiumColors.GreenSoft.copy(alpha = 0.1f)
        else -> PremiumColors.Inf.copy(alpha = 0.1f)
    }
    val iconColor = when {
        isGrant -> PremiumColors.CyanSoft
        plus -> PremiumColors.GreenSoft
        else -> PremiumColors.Inf
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        Box(
            modifier = Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)).background(iconBg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                if (isGrant) "★" else if (plus) "+" else "−",
                color = iconColor, fontSize = 15.sp, fontWeight = FontWeight.W800,
            )
        }
        // The text column takes all remaining width, which pushes the amount to the row's right
        // edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(kindTitle(tx.kind), color = pal.text, fontSize = 13.sp, fontWeight = FontWeight.W600)
            Text(dateFmt.format(Date(tx.createdAtMs)), color = pal.muted, fontSize = 11.sp)
        }
        // The sign is added separately, as "+" or U+2212 minus, and formatThousands gets the
        // absolute value. For example, −1500 becomes "−" + formatThousands(1500) + " 💎".
        Text(
            (if (plus) "+" else "−") + formatThousands(abs(tx.amount)) + " 💎",
            color = if (plus) PremiumColors.GreenSoft else PremiumColors.Inf,
            fontSize = 13.sp, fontWeight = FontWeight.W800,
        )
    }
}
