/*
 * Wraps a single list of PointDto values in the points field.
 */
package com.calvarix.waypoint.data.remote.dto

data class SyncRequest(
    val points: List<PointDto>
)
