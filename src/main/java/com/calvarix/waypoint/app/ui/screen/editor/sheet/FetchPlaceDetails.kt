package com.calvarix.waypoint.app.ui.screen.editor.sheet

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.maps.android.compose.CameraPositionState
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.tasks.await

internal suspend fun fetchPlaceDetails(
    pred: PlacePrediction,
    placesClient: PlacesClient,
    cameraPositionState: CameraPositionState,
    loadingDetails: MutableState<Boolean>,
    sessionToken: MutableState<AutocompleteSessionToken>,
    searchError: MutableState<String>,
) {
    // Set before the try so the finally always clears it, even when building the request or the
    // fetch throws.
    loadingDetails.value = true

    try {
        // Only coordinates and display name are requested, under the current autocomplete session
        // token.
        val req =
            FetchPlaceRequest
                .builder(
                    pred.placeId,
                    listOf(Place.Field.LAT_LNG, Place.Field.DISPLAY_NAME),
                ).setSessionToken(sessionToken.value)
                .build()

        val resp = placesClient.fetchPlace(req).await()
        // A completed fetch starts a new autocomplete session, even if the camera move below is
        // cut short.
        sessionToken.value = AutocompleteSessionToken.newInstance()
        // A place without coordinates leaves the camera where it is.
        resp.place.latLng?.let { latLng ->
            cameraPositionState.animate(
                CameraUpdateFactory.newLatLngZoom(latLng, 17f),
                durationMs = 350,
            )
        }
    } catch (e: Exception) {
        // Cancellation (a touch on the map during the camera move, or the caller's scope ending)
        // is no fetch error and goes on to the caller.
        if (e is CancellationException) throw e
        // The message is cut to 60 characters; a null message prints as "null". After a failed
        // fetch the session token is kept, so a retry stays in the same session.
        searchError.value = "Błąd pobierania szczegółów: ${e.message?.take(60)}"
    } finally {
        loadingDetails.value = false
    }
}
