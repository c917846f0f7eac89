// Stand-in for the Google Places SDK (not served here), with only what WayPoint calls: the client
// searches a small list of well-known places shipped as stubs/places.json.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.Locale

object Places {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, apiKey: String, locale: Locale? = null) {
        require(apiKey.isNotEmpty()) { "API key must not be empty" }
        initialized = true
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(initialized) { "Places must be initialized first." }
        return PlacesClient()
    }
}
