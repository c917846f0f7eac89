/*
 * Pairs a purchase token with its product id, both required non-null strings.
 */
package com.calvarix.waypoint.data.remote.dto

data class PurchaseBody(
    val purchaseToken: String,
    val productId: String
)
