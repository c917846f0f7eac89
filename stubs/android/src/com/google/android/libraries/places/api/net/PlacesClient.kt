// Stand-in for the Google Places SDK (not served here): the client and its requests. Autocomplete
// matches the query case-insensitively on a place's name or address, places inside the location
// bias first; fetchPlace returns the place of a prediction's id.
package com.google.android.libraries.places.api.net

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.gson.JsonParser

class PlacesClient internal constructor() {
    fun findAutocompletePredictions(
        request: FindAutocompletePredictionsRequest,
    ): Task<FindAutocompletePredictionsResponse> {
        val query = request.query?.trim().orEmpty()
        val bias = request.locationBias
        val found = if (query.isEmpty()) emptyList() else places.filter {
            it.name.contains(query, ignoreCase = true) || it.address.contains(query, ignoreCase = true)
        }.sortedBy { bias == null || !bias.contains(it.latLng) }
        // The task is already complete and the session token is never read, whereas the real
        // client answers later over the network and uses the token to group requests into a
        // billing session.
        return Tasks.forResult(FindAutocompletePredictionsResponse(
            found.map { AutocompletePrediction(it.id, it.name, it.address) },
        ))
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        // An unknown id fails with IllegalArgumentException; the real client fails with an
        // ApiException whose status is NOT_FOUND.
        val entry = places.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(IllegalArgumentException("NOT_FOUND: ${request.placeId}"))
        val fields = request.placeFields
        return Tasks.forResult(FetchPlaceResponse(Place(
            latLng = entry.latLng.takeIf { Place.Field.LAT_LNG in fields },
            displayName = entry.name.takeIf { Place.Field.DISPLAY_NAME in fields },
        )))
    }

    private class Entry(val id: String, val name: String, val address: String, val latLng: LatLng)

    private companion object {
        val places: List<Entry> by lazy {
            val stream = PlacesClient::class.java.classLoader!!.getResourceAsStream("stubs/places.json")
                ?: error("stubs/places.json is missing from the class path")
            stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }.asJsonArray.map {
                val o = it.asJsonObject
                Entry(o["id"].asString, o["name"].asString, o["address"].asString,
                    LatLng(o["lat"].asDouble, o["lon"].asDouble))
            }
        }
    }
}

class FindAutocompletePredictionsRequest private constructor(
    val query: String?,
    val sessionToken: AutocompleteSessionToken?,
    val locationBias: RectangularBounds?,
) {
    class Builder internal constructor() {
        private var query: String? = null
        private var sessionToken: AutocompleteSessionToken? = null
        private var locationBias: RectangularBounds? = null

        fun setQuery(query: String?) = apply { this.query = query }
        fun setSessionToken(token: AutocompleteSessionToken?) = apply { sessionToken = token }
        fun setLocationBias(bias: RectangularBounds?) = apply { locationBias = bias }
        fun build() = FindAutocompletePredictionsRequest(query, sessionToken, locationBias)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse internal constructor(
    val autocompletePredictions: List<AutocompletePrediction>,
)

class FetchPlaceRequest private constructor(
    val placeId: String,
    val placeFields: List<Place.Field>,
    val sessionToken: AutocompleteSessionToken?,
) {
    class Builder internal constructor(private val placeId: String, private val placeFields: List<Place.Field>) {
        private var sessionToken: AutocompleteSessionToken? = null

        fun setSessionToken(token: AutocompleteSessionToken?) = apply { sessionToken = token }
        fun build() = FetchPlaceRequest(placeId, placeFields, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse internal constructor(val place: Place)
