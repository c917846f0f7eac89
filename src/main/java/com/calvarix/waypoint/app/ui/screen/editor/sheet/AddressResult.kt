/*
 * Immutable value pairing a named address with its latitude and longitude.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

data class AddressResult(
    val name: String,
    val address: String,
    val lat: Double,
    val lon: Double,
)
