/*
 * Turns the repository's balance flow into credit bar state for the UI. It yields null when there
 * is no real account or no balance data. Creating the view model starts a refresh, and refresh
 * asks the repository to reload only for real accounts. The shared flow stays active for five
 * seconds after its last subscriber leaves.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.CreditRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CreditBarViewModel @Inject constructor(
    private val creditRepo: CreditRepository,
    private val authRepo: AuthRepository,
) : ViewModel() {

    // null  = not logged in / no account / loading
    // non-null = computed from live data — safe to use without checking loading separately
    val state: StateFlow<CreditBarState?> = creditRepo.balance
        .map { data ->
            if (!authRepo.hasRealAccount() || data == null) return@map null
            buildCreditBarState(data.balance, data.dailyFeatureBurn, data.isVip, data.isSocial)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            if (authRepo.hasRealAccount()) creditRepo.refresh()
        }
    }
}
