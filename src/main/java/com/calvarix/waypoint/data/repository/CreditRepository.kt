/*
 * Wraps the remote credit calls so that failures come back as null, an empty list or false instead
 * of exceptions. Only getBalance writes the cached balance flow, and both refresh and a successful
 * mockPurchase go through it.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.remote.dto.CreditBalanceDto
import com.calvarix.waypoint.data.remote.dto.CreditTxDto
import com.calvarix.waypoint.data.remote.dto.PurchaseBody
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class CreditRepository @Inject constructor(private val api: WayPointApi) {

    /**
     * Holds null until the first successful fetch, and a failed or bodiless response keeps the
     * previous value.
     */
    private val _balance = MutableStateFlow<CreditBalanceDto?>(null)
    val balance: StateFlow<CreditBalanceDto?> = _balance.asStateFlow()

    suspend fun getBalance(): CreditBalanceDto? {
        return try {
            val resp = api.getCredits()
            resp.body()?.also { _balance.value = it }
        } catch (_: Exception) { null }
    }

    suspend fun refresh() { getBalance() }

    suspend fun reportPurchase(purchaseToken: String, productId: String) {
        // Both exceptions and the response status are ignored, so the caller gets no sign of
        // success.
        try { api.reportPurchase(PurchaseBody(purchaseToken, productId)) } catch (_: Exception) {}
    }

    suspend fun getHistory(): List<CreditTxDto> {
        // A null body and a thrown exception both give an empty list.
        return try { api.getCreditHistory().body() ?: emptyList() } catch (_: Exception) { emptyList() }
    }

    // Reports a purchase with a synthetic token and refreshes the balance when the server accepts it.
    suspend fun mockPurchase(productId: String): Boolean {
        return try {
            // The current milliseconds make each token differ from call to call.
            val fakeToken = "mock-${productId}-${System.currentTimeMillis()}"
            val resp = api.reportPurchase(PurchaseBody(fakeToken, productId))
            if (resp.isSuccessful) { refresh(); true } else false
        } catch (_: Exception) { false }
    }
}
