/*
 * A saved point whose emoji, coordinates and save time may be null.
 */
package com.calvarix.waypoint.data.remote.dto

data class PointDto(
    val id: String,
    val name: String,
    val emoji: String?,
    val latitude: Double?,
    val longitude: Double?,
    val savedAtMs: Long?
)
