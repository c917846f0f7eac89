/*
 * Replaces LocationServices' client factory, so every fused client the app asks for is a dynamic
 * proxy backed by the platform LocationManager. Each LocationCallback passed to
 * requestLocationUpdates is wrapped in a GPS LocationListener on the caller's looper, and every
 * location it receives becomes a one-element LocationResult. The callback-to-listener map lets
 * removeLocationUpdates find and unregister that same listener. Last and current location both
 * answer with the last known GPS location, and any other client method throws.
 */
package com.calvarix.waypoint.app

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Play services are not on a Robolectric device, so the real fused client never connects. This
 * shadow serves the app's FusedLocationProviderClient calls from the platform LocationManager,
 * whose fixes the test gives through ShadowLocationManager.
 */
@Implements(LocationServices::class)
class ShadowFusedLocation {
    companion object {
        /**
         * Shared by every proxy in the process; an entry stays until removeLocationUpdates is
         * called with its callback.
         */
        private val listeners = HashMap<LocationCallback, LocationListener>()

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
            val lm = context.getSystemService(LocationManager::class.java)!!
            return Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
                when (method.name) {
                    "requestLocationUpdates" -> {
                        // Expects the (request, callback, looper) overload: the callback at index
                        // 1 and the looper at index 2.
                        val cb = args[1] as LocationCallback
                        val listener = LocationListener { cb.onLocationResult(LocationResult.create(listOf(it))) }
                        listeners[cb] = listener
                        // Zero minimum time and distance pass every simulated location on at once.
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, args[2] as Looper)
                        // An already-completed task, so callers' success listeners run without
                        // waiting.
                        Tasks.forResult(null)
                    }
                    "removeLocationUpdates" -> { listeners.remove(args[0])?.let { lm.removeUpdates(it) }; Tasks.forResult(null) }
                    "getLastLocation", "getCurrentLocation" -> Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    else -> throw UnsupportedOperationException(method.name)
                }
            } as FusedLocationProviderClient
        }
    }
}
