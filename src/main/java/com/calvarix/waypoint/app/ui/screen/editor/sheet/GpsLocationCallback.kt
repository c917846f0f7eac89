/*
 * Location callback that keeps the most accurate fix seen so far in Compose state shared with the
 * sheet and turns its accuracy into a progress fraction. On the first fix of 3 m or better it sets
 * the shared saving flag, stops its own updates and reports the coordinates.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import android.location.Location

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class GpsLocationCallback(
    private val client: FusedLocationProviderClient,
    private val onLocationAcquired: (Double, Double) -> Unit,
    private val bestLoc: MutableState<Location?>,
    private val bestAccuracy: MutableFloatState,
    private val progress: MutableFloatState,
    private val saving: MutableState<Boolean>,
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        val loc = result.lastLocation ?: return
        val cur = bestLoc.value
        if (cur == null || loc.accuracy < cur.accuracy) {
            bestLoc.value = loc; bestAccuracy.floatValue = loc.accuracy
            // Worked example: 16 m gives (30 - 16) / 27 ≈ 0.52, anything 30 m or worse clamps to
            // 0.05, and 3 m or better reaches 1.
            progress.floatValue = ((30f - loc.accuracy) / 27f).coerceIn(0.05f, 1f)
        }
        if (loc.accuracy <= 3f && !saving.value) { saving.value = true
            client.removeLocationUpdates(this)
            onLocationAcquired(loc.latitude, loc.longitude) }
    }
}
