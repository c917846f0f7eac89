/*
 * Defines the credit bar's display variants and builds one from raw balance data.
 * buildCreditBarState returns VipSocial when both flags are set. Otherwise it derives remaining
 * premium days and a monthly guest allowance, and the flags pick which of those values the chosen
 * variant carries. Two composition locals hand the UI tree the current state, null by default, and
 * a premium-opening callback, which is a no-op by default.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

sealed class CreditBarState {
    data object Loading : CreditBarState()

    data class Standard(val balance: Int, val premiumDays: String, val monthlyGuests: String) : CreditBarState()
    data class Social(val balance: Int, val premiumDays: String) : CreditBarState()
    data class Vip(val balance: Int, val monthlyGuests: String) : CreditBarState()
    data object VipSocial : CreditBarState()
}

val LocalCreditBarState = compositionLocalOf<CreditBarState?> { null }
val LocalOpenPremium = staticCompositionLocalOf { {} }

/**
 * Builds a [CreditBarState] from raw balance data.
 */
fun buildCreditBarState(
    balance: Int,
    dailyFeatureBurn: Int,
    isVip: Boolean,
    isSocial: Boolean,
): CreditBarState {
    return when {
        isVip && isSocial -> CreditBarState.VipSocial
        else -> {
            // A zero burn never drains the balance, so Int.MAX_VALUE serves as the marker that
            // formatDays renders as infinity.
            val daysRemaining = if (dailyFeatureBurn == 0) Int.MAX_VALUE else balance / dailyFeatureBurn
            val premiumDays = formatDays(daysRemaining)

            val monthlyGuests = if (dailyFeatureBurn == 0) {
                balance
            } else {
                val reservedForFeatures = dailyFeatureBurn * 30
                // This keeps a 30-day feature reserve and floors the rest to a multiple of 30. For
                // example, balance 1000 with burn 10 reserves 300, and 700 / 30 * 30 gives 690. A
                // balance below the reserve gives 0.
                maxOf(0, balance - reservedForFeatures) / 30 * 30
            }

            // Integer division truncates here, so 12345 is shown as "12k".
            val guestsStr = if (monthlyGuests >= 10_000) {
                "${monthlyGuests / 1000}k"
            } else {
                monthlyGuests.toString()
            }

            when {
                isVip -> CreditBarState.Vip(balance, guestsStr)
                isSocial -> CreditBarState.Social(balance, premiumDays)
                else -> CreditBarState.Standard(balance, premiumDays, guestsStr)
            }
        }
    }
}

private fun formatDays(days: Int) = when {
    days == Int.MAX_VALUE -> "∞"
    days < 90             -> "$days dni"
    // Days from 90 to 729 are shown in months with one decimal. For example, 100 days gives 100 /
    // 30f, which is shown as 3.3.
    days < 730            -> "%.1f".format(days / 30f) + " mies."
    else                  -> "%.1f".format(days / 365f) + " lat"
}
