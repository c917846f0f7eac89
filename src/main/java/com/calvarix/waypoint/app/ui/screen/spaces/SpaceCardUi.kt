/*
 * Immutable display state for one space card. Every location-related field defaults to null or
 * false, so a card built without position data has no distance, bearing, inside flag or nearby
 * flag.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import com.calvarix.waypoint.data.model.AccessType

data class SpaceCardUi(
    val id: String,
    val emoji: String,
    val name: String,
    val pointCount: Int,
    val gridColumns: Int,
    val gridRows: Int,
    val accessType: AccessType,
    val authorName: String,
    val participantCount: Int,
    val isPrimary: Boolean,
    val nearestPointDistanceM: Float? = null,
    val hasGpsPoints: Boolean = false,
    val isLocationEnabled: Boolean = false,
    val isInsideSpace: Boolean = false,
    val distanceForSortM: Float? = null,
    val isNearbyPublic: Boolean = false,
    val isOverlay: Boolean = false,
    val compassGeoBearing: Float? = null,
)
