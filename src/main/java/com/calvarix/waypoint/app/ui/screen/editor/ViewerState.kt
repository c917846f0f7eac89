/*
 * Immutable viewer state; copy() with changed fields yields each new state, and every flag starts
 * false.
 */
package com.calvarix.waypoint.app.ui.screen.editor

internal data class ViewerState(
    val extraColumn: Boolean = false,
    val extraRow: Boolean = false,
    val extraSatelliteMap: Boolean = false,
    val myLat: Double? = null,
    val myLon: Double? = null,
    val myAccuracy: Float? = null,
)
