package com.calvarix.waypoint.app.ui.component

/**
 * There is one variant per VIP/social flag combination, and each holds only the fields built for
 * it.
 */
sealed class CreditBarState {
    data object Loading : CreditBarState()

    data class Standard(val balance: Int, val premiumDays: String, val monthlyGuests: String) : CreditBarState()
    data class Social(val balance: Int, val premiumDays: String) : CreditBarState()
    data class Vip(val balance: Int, val monthlyGuests: String) : CreditBarState()
    data object VipSocial : CreditBarState()
}
