/*
 * Renders a full-width hero card for the VIP account status. It has a single-status layout and a
 * dual-status layout, and uses the dual one only when mode is VipSocial. The one flag computed at
 * the top drives every branch: the gradient stops, the second tag, the description text and the
 * second checklist row. Content flows top to bottom: a dot-and-label header, the large infinity
 * glyph beside stacked tags, a muted description, a divider, then check rows. The private helpers
 * below draw the repeated pieces, taking colours from PremiumColors and the current palette.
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/** Big "∞" hero card showing VIP / VIP + Social status. */
@Composable
fun PremiumVipHero(mode: PremiumUiMode) {
    val pal = LocalWayPointPalette.current
    // Any mode other than VipSocial falls into the single-status layout.
    val dual = mode == PremiumUiMode.VipSocial

    // Dual mode uses three stops, so the card fades from orange through the palette's card colour
    // to cyan. Single mode has only two stops, orange into card.
    val gradient = if (dual) {
        Brush.linearGradient(listOf(PremiumColors.Orange.copy(alpha = 0.28f), pal.card, PremiumColors.Cyan.copy(alpha = 0.22f)))
    } else {
        Brush.linearGradient(listOf(PremiumColors.Orange.copy(alpha = 0.30f), pal.card))
    }

    // Clip comes before background so the gradient is cut to the 22dp corners. The border reuses
    // the same shape so its outline matches, and padding is applied last so the content sits
    // inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(gradient)
            .border(1.5.dp, PremiumColors.Orange.copy(alpha = 0.45f), RoundedCornerShape(22.dp))
            .padding(start = 18.dp, top = 20.dp, end = 18.dp, bottom = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            // A 6dp square with a 3dp corner radius, half its size, so it draws as a circle.
            Box(modifier = Modifier.size(6.dp).clip(RoundedCornerShape(3.dp)).background(PremiumColors.Orange))
            Text(
                "TWOJE KONTO",
                color = PremiumColors.Inf,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.W800,
                letterSpacing = 1.2.sp,
            )
        }
        Spacer(Modifier.height(8.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Giant ∞
            Text(
                "\u221E",
                color = pal.text,
                fontSize = 64.sp,
                fontWeight = FontWeight.W800,
                letterSpacing = (-2.5).sp,
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                // Tag's second argument is the fill and the third is the text colour, so this pill
                // is orange with dark lettering.
                Tag("VIP", PremiumColors.Orange, Color(0xFF3D1500))
                if (dual) {
                    Tag("SPOŁECZNE", PremiumColors.Cyan, Color(0xFF063B46))
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        // The description is chosen by the same flag as the tags, so the copy always matches the
        // tags shown.
        val s = if (dual) {
            "Masz pełny dostęp VIP oraz status Społeczny — wszystkie funkcje i goście publiczni za darmo, bez limitów."
        } else {
            "Konto VIP — wszystkie funkcje premium aktywne za darmo, bez limitów i bez pobierania kredytów."
        }
        Text(
            s,
            color = pal.muted,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 19.sp,
        )

        Spacer(Modifier.height(12.dp))
        HorizontalDashedDivider()
        Spacer(Modifier.height(12.dp))

        // The first row always appears. The second is added only in dual mode, mirroring the
        // second tag above.
        CheckItem("Wszystkie funkcje premium za darmo", PremiumColors.Inf)
        if (dual) {
            CheckItem("Goście publiczni za darmo (∞)", PremiumColors.CyanSoft)
        }
    }
}

/**
 * Draws a pill label: clipped to 6dp corners before its fill, with padding applied after
 * background so the fill extends around the text.
 */
@Composable
private fun Tag(text: String, bg: Color, fg: Color) {
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(bg)
            .padding(horizontal = 7.dp, vertical = 3.dp),
        color = fg,
        fontSize = 10.sp,
        fontWeight = FontWeight.W800,
    )
}

/**
 * Draws one checklist row: a 20dp rounded box tinted with the accent at 16% alpha and outlined at
 * 40%, holding a check mark in full accent, followed by the label in the palette's text colour.
 */
@Composable
private fun CheckItem(text: String, accent: Color) {
    val pal = LocalWayPointPalette.current
    Row(
        modifier = Modifier.padding(vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Box(
            modifier = Modifier
                .size(20.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(accent.copy(alpha = 0.16f))
                .border(1.dp, accent.copy(alpha = 0.40f), RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text("✓", color = accent, fontSize = 12.sp, fontWeight = FontWeight.W800)
        }
        Text(
            text,
            color = pal.text,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.W600,
        )
    }
}

/**
 * Draws a full-width 1dp strip filled with orange at 30% alpha, separating the description from
 * the checklist.
 */
@Composable
private fun HorizontalDashedDivider() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(PremiumColors.Orange.copy(alpha = 0.30f)),
    )
}
