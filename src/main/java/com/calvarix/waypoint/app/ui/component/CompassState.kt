package com.calvarix.waypoint.app.ui.component

/**
 * What a compass dial shows: an empty slot, an arrow to a far point, arrival, a fix being
 * recorded, no location for the point, or no direction to show.
 */
enum class CompassState { Empty, Far, Arrived, Recording, NoLocation, NoDirection }
