/*
 * Renders the premium and credits screen from the view model's state flow and picks which sections
 * appear from the current mode. A local pending-pack value holds the credit pack tapped in the
 * grid. While it is set, a confirmation dialog is shown. Confirming calls vm.buy with the pack's
 * product id and then clears the value, while dismissing or cancelling only clears it. Feature
 * toggles go straight to view model methods, and SectionLabel draws the small headings between
 * sections.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Ekran Premium i kredytów. Zawartość zależy od `PremiumUiMode`:
 * aktywny / wstrzymany / status Społeczne / status VIP / VIP + Społeczne.
 */
@Composable
fun PremiumScreen(
    onBack: () -> Unit,
    vm: PremiumViewModel = hiltViewModel(),
) {
    val pal = LocalWayPointPalette.current
    // collectAsState recomposes the screen on every new state the view model emits, so mode and
    // burn are re-read each time.
    val state by vm.state.collectAsState()
    val mode = state.mode
    val burn = state.dailyBurn

    // Null means no dialog. remember keeps the chosen pack across recompositions, but not across
    // configuration changes, because it is not rememberSaveable.
    var pendingPack by remember { mutableStateOf<CreditPack?>(null) }
    // Every button path sets pendingPack back to null, which removes the dialog on the next
    // recomposition. Confirm does this only after vm.buy has been called.
    pendingPack?.let { pack ->
        AlertDialog(
            onDismissRequest = { pendingPack = null },
            confirmButton = { TextButton({ vm.buy(pack.productId); pendingPack = null }) { Text(stringResource(R.string.premium_buy_confirm)) } },
            dismissButton = { TextButton({ pendingPack = null }) { Text(stringResource(R.string.action_cancel)) } },
            title = { Text(stringResource(R.string.premium_buy_dialog_title)) },
            text = { Text(stringResource(R.string.premium_buy_dialog_body, formatThousands(pack.credits), pack.usd)) },
        )
    }

    Column(
        Modifier.fillMaxSize().background(pal.bg).statusBarsPadding().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        // The title is centred across the full width, and the back button is aligned to the start
        // inside the same Box, so the button never shifts the title off centre.
        Box(Modifier.fillMaxWidth().height(52.dp), contentAlignment = Alignment.Center) {
            Text("Premium", color = pal.text, fontSize = 18.sp, fontWeight = FontWeight.W800)
            Box(
                Modifier.align(Alignment.CenterStart).padding(start = 6.dp).size(40.dp)
                    .clip(CircleShape).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, Modifier.size(22.dp), tint = pal.text) }
        }
        // Only this inner column scrolls, so the header stays fixed. The paddings come after
        // verticalScroll, so the bottom 24dp is extra space at the end of the scrolled content.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 14.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start,
        ) {
            // Only Paused and Social get a notice above the hero; the other modes go straight to
            // it.
            if (mode == PremiumUiMode.Paused) PremiumPausedBanner()
            if (mode == PremiumUiMode.Social) PremiumSocialBadge()

            // Vip and VipSocial show the VIP hero without a balance. Every other mode shows the
            // balance card together with the daily burn.
            if (mode == PremiumUiMode.Vip || mode == PremiumUiMode.VipSocial) PremiumVipHero(mode)
            else PremiumHeroCard(state.balance.balance, burn, mode)

            // Adnotacja o opłatach zależna od trybu
            when (mode) {
                // Paused and VipSocial fall to the else branch and show no fee note.
                PremiumUiMode.Vip -> PremiumCaveat(
                    "Goście przestrzeni publicznych są u Ciebie płatni — 1 kr za unikalnego gościa dziennie (płaci właściciel). Status Społeczne zwalnia z tej opłaty.",
                )
                PremiumUiMode.Active -> PremiumCaveat(
                    "Goście przestrzeni publicznych: 1 kr za unikalnego gościa dziennie (płaci właściciel przestrzeni).",
                )
                PremiumUiMode.Social -> PremiumCaveat(
                    "Funkcje premium są płatne (1 kr/dzień każda). Status Społeczne zwalnia wyłącznie z opłat za gości publicznych.",
                )
                else -> Unit
            }

            // Feature cards appear only in these three modes, so neither VIP mode can toggle them
            // here.
            if (mode == PremiumUiMode.Active || mode == PremiumUiMode.Social || mode == PremiumUiMode.Paused) {
                SectionLabel("FUNKCJE PREMIUM")
                PremiumFeatureCards(
                    features = state.features,
                    onToggleColumn = vm::toggleExtraColumn,
                    onToggleRow = vm::toggleExtraRow,
                    onToggleSatellite = vm::toggleSatelliteMap,
                )
            }

            // VipSocial replaces the top-up grid with a no-need card, and every other mode gets
            // the grid.
            if (mode == PremiumUiMode.VipSocial) PremiumNoNeedCard()
            else {
                SectionLabel("DOŁADUJ KREDYTY")
                // Tapping a pack stores it in pendingPack. The next recomposition then opens the
                // dialog with the pack's formatted credits and its usd price.
                PremiumPackGrid(burn) { pendingPack = it }
            }

            // History is shown in every mode.
            SectionLabel("HISTORIA")
            PremiumHistory(state.history)
        }
    }
}

/**
 * Heading style for sections. Its top padding of 12dp adds to the column's 8dp spacing, which
 * separates groups more than the items within them.
 */
@Composable
private fun SectionLabel(text: String) {
    val pal = LocalWayPointPalette.current
    Text(text, color = pal.muted, fontSize = 11.sp, fontWeight = FontWeight.W700, letterSpacing = 0.8.sp, modifier = Modifier.padding(top = 12.dp, bottom = 2.dp))
}
