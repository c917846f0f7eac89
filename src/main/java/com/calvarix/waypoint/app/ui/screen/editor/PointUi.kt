package com.calvarix.waypoint.app.ui.screen.editor

/**
 * Per-point display model.
 */
data class PointUi(
    val id: String,
    val name: String,
    val emoji: String,
    val arrowColor: Int,
    val hasLocation: Boolean,
    val lat: Double? = null,
    val lon: Double? = null,
    val savedAt: Long? = null,
    val bearingDeg: Float = 0f,
    val distanceMeters: Double? = null,
    val isArrived: Boolean = false,
    val isReadOnlyOverlay: Boolean = false,
)
