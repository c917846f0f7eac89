/*
 * One credit history entry: amount, kind string and millisecond timestamp.
 */
package com.calvarix.waypoint.data.remote.dto

data class CreditTxDto(val amount: Int, val kind: String, val createdAtMs: Long)
