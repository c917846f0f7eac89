/*
 * Pans the map camera to a tapped point over 250 ms, keeping the current zoom; the call suspends
 * while the move runs.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

internal suspend fun animateCameraTo(
    cameraPositionState: CameraPositionState,
    tapped: LatLng,
) {
    val update = CameraUpdateFactory.newLatLng(tapped)

    cameraPositionState.animate(update, 250)
}
