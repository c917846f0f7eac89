/*
 * Draws one clickable 42dp summary bar from a CreditBarState, then emits a thin divider after the
 * row. The palette's isLight flag picks the accent shades. Each state variant lays out balance,
 * days and guests metrics with dot separators and a trailing chevron. Variants with unlimited
 * values pass "∞", and the metric helpers match that exact string to switch to larger, heavier
 * text.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Each accent has a pair of shades; the Light constant is used when the palette reports a light
 * theme, and the Dark one otherwise.
 */
private val GreenDark = Color(0xFF22C55E)
private val GreenLight = Color(0xFF16A34A)
private val OrangeDark = Color(0xFFF97316)
private val OrangeLight = Color(0xFFC2410C)
private val CyanDark = Color(0xFF06B6D4)
private val CyanLight = Color(0xFF0E7490)

/**
 * Menampilkan balance kredit, sisa hari premium, dan kuota tamu/bulan.
 */
@Composable
fun CreditStatsRow(state: CreditBarState, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    val green = if (pal.isLight) GreenLight else GreenDark
    val orange = if (pal.isLight) OrangeLight else OrangeDark
    val cyan = if (pal.isLight) CyanLight else CyanDark
    val sep = pal.muted2

    // The helpers emit several Texts straight into this Row, so the 10dp spacing also falls
    // between each icon and its value. clickable comes before padding, so the padded edges are
    // tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp)
            .background(
                Brush.verticalGradient(
                    listOf(green.copy(alpha = 0.05f), green.copy(alpha = 0f)),
                ),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // For Loading the row still draws at 42dp with its gradient and click handler, but has no
        // content.
        when (state) {
            is CreditBarState.Standard -> {
                MetricBalance(state.balance, green)
                Separator(sep)
                MetricDays(state.premiumDays, pal.text, pal.muted)
                Separator(sep)
                MetricGuests(state.monthlyGuests, pal.text, pal.muted)
                Chevron(pal.muted)
            }

            is CreditBarState.Vip -> {
                MetricBalance(state.balance, green)
                Separator(sep)
                // For VIP the days metric is unlimited, shown in orange for both the icon and the
                // number.
                MetricDays("∞", orange, orange)
                Separator(sep)
                MetricGuests(state.monthlyGuests, pal.text, pal.muted)
                Chevron(pal.muted)
            }

            is CreditBarState.Social -> {
                MetricBalance(state.balance, green)
                Separator(sep)
                MetricDays(state.premiumDays, pal.text, pal.muted)
                Separator(sep)
                // For Social the guest quota is unlimited, shown in cyan, and no "/mc" suffix is
                // drawn.
                MetricGuests("∞", cyan, cyan)
                Chevron(pal.muted)
            }

            is CreditBarState.VipSocial -> {
                // Passing null makes MetricBalance fall back to "∞".
                MetricBalance(null, green) // ∞
                Separator(sep)
                MetricDays("∞", orange, orange)
                Separator(sep)
                MetricGuests("∞", cyan, cyan)
                Chevron(pal.muted)
            }

            is CreditBarState.Loading -> Unit
        }
    }
    HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
}

@Composable
private fun Separator(color: Color) {
    Text("·", color = color, fontSize = 12.sp, fontWeight = FontWeight.W500)
}

@Composable
private fun MetricBalance(balance: Int?, color: Color) {
    // For example, a balance of 250 shows "💎 250", and null shows "💎 ∞".
    Text(
        text = "💎 ${balance ?: "∞"}",
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.W800,
    )
}

@Composable
private fun MetricDays(value: String, numColor: Color, icoColor: Color) {
    // Only the exact string "∞" counts as unlimited. Any other value, such as "12", gets 13sp W700
    // instead of 16sp W900.
    val isInf = value == "∞"
    Text("⏱", color = icoColor, fontSize = 11.sp)
    Text(
        value,
        color = numColor,
        fontSize = if (isInf) 16.sp else 13.sp,
        fontWeight = if (isInf) FontWeight.W900 else FontWeight.W700,
    )
}

@Composable
private fun MetricGuests(value: String, numColor: Color, icoColor: Color) {
    val isInf = value == "∞"
    Text("👤", color = icoColor, fontSize = 11.sp)
    Text(
        value,
        color = numColor,
        fontSize = if (isInf) 16.sp else 13.sp,
        fontWeight = if (isInf) FontWeight.W900 else FontWeight.W700,
    )
    // A finite count such as "5" reads "👤 5 /mc", with the suffix at 70% of the number's alpha.
    if (!isInf) {
        Text("/mc", color = numColor.copy(alpha = 0.7f), fontSize = 11.5.sp, fontWeight = FontWeight.W500)
    }
}

@Composable
private fun Chevron(color: Color) {
    // The chevron is drawn at 70% of the given color's alpha.
    Text("›", color = color.copy(alpha = 0.7f), fontSize = 18.sp, fontWeight = FontWeight.W300)
}
