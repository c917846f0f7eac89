/*
 * Renders the account's current type badges and, beneath them, up to two request sections for
 * asking to become an official or social account. AccountTypeBadges draws one badge per entry in
 * types. It then shows a RequestSection for each of OFFICIAL and SOCIAL that the set lacks,
 * passing along the matching RequestState and callback from the caller. RequestSection checks only
 * whether the state is Sent or Loading, and uses that to set the button's enablement, its text and
 * whether the benefits line shows. None of these composables hold state of their own, so the UI
 * changes only when the caller recomposes with new types or states.
 */
package com.calvarix.waypoint.app.ui.screen.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun AccountTypeBadges(
    types: Set<AccountType>,
    requestOfficialState: AccountViewModel.RequestState,
    requestSocialState: AccountViewModel.RequestState,
    onRequestOfficial: () -> Unit,
    onRequestSocial: () -> Unit,
) {
    // The palette comes from a composition local, so colours follow whatever palette the theme
    // provides at this point in the tree.
    val pal = LocalWayPointPalette.current

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Typ konta",
            color = pal.muted,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.W700,
            letterSpacing = 0.12.sp,
            modifier = Modifier.padding(start = 4.dp),
        )

        // ── Obecne badge'e ────────────────────────────────────────────────────────
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Badges appear in the set's iteration order, and an empty set leaves this row blank
            // with no placeholder.
            types.forEach { type -> AccountTypeBadge(type) }
        }

        // ── Sekcja zgłoszenia oficjalnego — tylko gdy brak OFFICIAL ──────────────
        if (AccountType.OFFICIAL !in types) {
            RequestSection(
                context   = "Jeśli to jest konto marki, firmy lub instytucji prywatnej:",
                label     = stringResource(R.string.account_report_official),
                benefits  = "Zweryfikowana nazwa • automatyczne pojawianie się w pobliżu • unikalność nazwy w WayPoint",
                state     = requestOfficialState,
                onClick   = onRequestOfficial,
            )
        }

        // ── Sekcja zgłoszenia instytucji publicznej — tylko gdy brak SOCIAL ──────
        if (AccountType.SOCIAL !in types) {
            // If types holds both OFFICIAL and SOCIAL, neither request section renders and only
            // the heading and badges remain.
            RequestSection(
                context   = "Jeśli to jest konto NGO lub instytucji publicznej albo samorządowej:",
                label     = stringResource(R.string.account_report_social),
                benefits  = "Przestrzenie publiczne bezpłatnie • widoczność w wyszukiwarce przestrzeni publicznych",
                state     = requestSocialState,
                onClick   = onRequestSocial,
            )
        }
    }
}

// ─── Wspólna sekcja zgłoszenia ────────────────────────────────────────────────

@Composable
private fun RequestSection(
    context: String,
    label: String,
    benefits: String,
    state: AccountViewModel.RequestState,
    onClick: () -> Unit,
) {
    val pal    = LocalWayPointPalette.current
    // Any state other than Sent or Loading leaves both flags false, which gives an enabled button
    // showing its normal label.
    val isSent = state is AccountViewModel.RequestState.Sent
    val isLoading = state is AccountViewModel.RequestState.Loading

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            context,
            color    = pal.muted,
            fontSize = 12.sp,
            modifier = Modifier.padding(start = 4.dp),
        )
        // The button is disabled while Loading so a second request cannot start mid-flight, and
        // after Sent so the request cannot be repeated from here. Both container colours are
        // transparent and the padding is zero, so the visible outline comes from the inner Box's
        // border rather than from the Button itself.
        Button(
            onClick  = onClick,
            enabled  = !isLoading && !isSent,
            modifier = Modifier.fillMaxWidth(),
            shape    = RoundedCornerShape(14.dp),
            colors   = ButtonDefaults.buttonColors(
                containerColor         = Color.Transparent,
                disabledContainerColor = Color.Transparent,
            ),
            contentPadding = PaddingValues(0.dp),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, pal.line, RoundedCornerShape(14.dp))
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Sent swaps the label for a fixed in-progress message in the muted colour.
                // Loading keeps the normal label, and only the disabled button shows that anything
                // changed.
                Text(
                    if (isSent) "Zgłoszenie w toku — skontaktujemy się wkrótce"
                    else label,
                    color      = if (isSent) pal.muted else pal.text,
                    fontSize   = 14.sp,
                    fontWeight = FontWeight.W600,
                )
            }
        }
        // The benefits line disappears once the state is Sent, but it stays visible during
        // Loading.
        if (!isSent) {
            Text(benefits, color = pal.muted, fontSize = 11.sp, modifier = Modifier.padding(start = 4.dp))
        }
    }
}

// ─── Badge typu konta ─────────────────────────────────────────────────────────

@Composable
private fun AccountTypeBadge(type: AccountType) {
    // This when has no else branch, so it must cover every AccountType, and any new type needs its
    // own colour pair here before the code compiles.
    val (bg, fg) = when (type) {
        AccountType.OFFICIAL -> Color(0x223B82F6) to Color(0xFF3B82F6)
        AccountType.SOCIAL   -> Color(0x2222C55E) to Color(0xFF22C55E)
        AccountType.VIP      -> Color(0x22F59E0B) to Color(0xFFF59E0B)
        AccountType.PRIVATE  -> Color(0x14808080) to Color(0xFF808080)
    }
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(8.dp))
            .border(1.dp, fg.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        // Badge text comes from type.label rather than from a string resource.
        Text(
            type.label,
            color      = fg,
            fontSize   = 12.sp,
            fontWeight = FontWeight.W700,
        )
    }
}
