// Stand-in for the Google Places SDK (not served here): the model types WayPoint uses.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng

/** A place with the fields that were asked for; the others are null. */
class Place internal constructor(val latLng: LatLng?, val displayName: String?) {
    /**
     * Only two of the SDK's many fields exist, so a Place here carries at most a location and a
     * display name.
     */
    enum class Field { LAT_LNG, DISPLAY_NAME }
}

class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}

class RectangularBounds private constructor(val southwest: LatLng, val northeast: LatLng) {
    /** Bounds whose west edge is east of their east edge cross the 180th meridian. */
    internal fun contains(point: LatLng): Boolean {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false
        val lon = point.longitude
        return if (southwest.longitude <= northeast.longitude) lon in southwest.longitude..northeast.longitude
        else lon >= southwest.longitude || lon <= northeast.longitude
    }

    companion object {
        @JvmStatic
        fun newInstance(southwest: LatLng, northeast: LatLng) = RectangularBounds(southwest, northeast)
    }
}

class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
) {
    /** The style would mark the matched part; the stand-in returns the plain text. */
    fun getPrimaryText(matchStyle: CharacterStyle?) = SpannableString(primaryText)

    fun getSecondaryText(matchStyle: CharacterStyle?) = SpannableString(secondaryText)
}
