/*
 * Immutable Premium screen state; mode and daily burn are derived from balance on every read, not
 * stored.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import com.calvarix.waypoint.data.remote.dto.CreditBalanceDto
import com.calvarix.waypoint.data.remote.dto.CreditTxDto
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesDto

/**
 * Defaults describe the loading screen: isLoading is true and history is empty.
 */
data class PremiumUiState(
    val balance: CreditBalanceDto = DefaultBalance,
    val features: PremiumFeaturesDto = DefaultFeatures,
    val history: List<CreditTxDto> = emptyList(),
    val isLoading: Boolean = true,
) {
    val mode: PremiumUiMode get() = premiumModeOf(balance)
    val dailyBurn: Int get() = balance.dailyFeatureBurn
}
