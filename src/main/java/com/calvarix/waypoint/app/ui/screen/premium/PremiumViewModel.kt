/*
 * Builds the premium screen's state by merging the repository's credit balance flow with locally
 * held features, history and a loading flag into one PremiumUiState flow. The merge is started in
 * init before the first load, so every later write to any of these sources republishes the state.
 * Loading, buying and feature toggles each launch a coroutine in viewModelScope that writes into
 * those sources.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calvarix.waypoint.data.remote.dto.CreditBalanceDto
import com.calvarix.waypoint.data.remote.dto.CreditTxDto
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesDto
import com.calvarix.waypoint.data.repository.CreditRepository
import com.calvarix.waypoint.data.repository.PremiumRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Fallbacks used when the balance flow emits null or a features request returns null.
 */
internal val DefaultBalance = CreditBalanceDto(0, 0, false, false, 0)
internal val DefaultFeatures = PremiumFeaturesDto(false, false, false)

@HiltViewModel
class PremiumViewModel @Inject constructor(
    private val creditRepo: CreditRepository,
    private val premiumRepo: PremiumRepository,
) : ViewModel() {

    private val _features = MutableStateFlow(DefaultFeatures)
    private val _history = MutableStateFlow<List<CreditTxDto>>(emptyList())
    private val _isLoading = MutableStateFlow(true)

    // Holds a default-constructed state until the combined flow first emits.
    private val _state = MutableStateFlow(PremiumUiState())
    val state: StateFlow<PremiumUiState> = _state

    init {
        // Combine emits only once every source has a value, then on each change; a null balance is
        // replaced by DefaultBalance.
        combine(
            creditRepo.balance,
            _features,
            _history,
            _isLoading,
        ) { balance, features, history, loading ->
            PremiumUiState(balance ?: DefaultBalance, features, history, loading)
        }.onEach { _state.value = it }.launchIn(viewModelScope)

        // Called after the subscription starts, so the loading flag's changes reach the state.
        load()
    }

    private fun load() {
        viewModelScope.launch {
            _isLoading.value = true
            creditRepo.refresh()
            _features.value = premiumRepo.getFeatures() ?: DefaultFeatures
            _history.value = creditRepo.getHistory()
            _isLoading.value = false
        }
    }

    fun buy(productId: String) {
        viewModelScope.launch {
            val ok = creditRepo.mockPurchase(productId)
            // History is reloaded only when the purchase reports success; on failure nothing
            // changes.
            if (ok) _history.value = creditRepo.getHistory()
        }
    }

    fun toggleExtraColumn(enable: Boolean) = updateFeatures {
        premiumRepo.setFeatures(extraColumn = enable)
    }

    fun toggleExtraRow(enable: Boolean) = updateFeatures {
        premiumRepo.setFeatures(extraRow = enable)
    }

    fun toggleSatelliteMap(enable: Boolean) = updateFeatures {
        premiumRepo.setFeatures(extraSatelliteMap = enable)
    }

    // A null result from the call leaves the current features in place, but the refresh still
    // runs.
    private fun updateFeatures(call: suspend () -> PremiumFeaturesDto?) {
        viewModelScope.launch {
            call()?.let { _features.value = it }
            // The balance is observed only through the repository's balance flow, so it is
            // refreshed after every feature change.
            creditRepo.refresh()
        }
    }
}
