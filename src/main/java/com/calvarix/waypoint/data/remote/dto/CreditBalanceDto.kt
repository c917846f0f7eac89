/*
 * A credit balance snapshot with daily burn, guest estimate and account flags.
 */
package com.calvarix.waypoint.data.remote.dto

data class CreditBalanceDto(
    val balance: Int,
    val dailyFeatureBurn: Int,
    val isVip: Boolean,
    val isSocial: Boolean,
    val dailyGuestEstimate: Int
)
