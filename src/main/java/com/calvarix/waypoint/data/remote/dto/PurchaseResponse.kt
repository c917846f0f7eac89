/*
 * Holds two required integers, balance and added, neither of which has a default.
 */
package com.calvarix.waypoint.data.remote.dto

data class PurchaseResponse(
    val balance: Int,
    val added: Int
)
