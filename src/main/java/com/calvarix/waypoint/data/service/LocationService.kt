/*
 * Wraps the fused location provider for coroutines: getCurrentLocation suspends for one
 * high-accuracy fix, and observeLastKnown emits the cached fix as a flow. Both turn a failed Task
 * into null instead of throwing, and neither checks location permission, so callers must hold it.
 */
package com.calvarix.waypoint.data.service

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@Singleton
class LocationService @Inject constructor(
    @param:ApplicationContext private val context: Context,
) {
    private val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    @SuppressLint("MissingPermission")
    suspend fun getCurrentLocation(): Location? = suspendCancellableCoroutine { cont ->
        val cts = CancellationTokenSource()
        // Cancelling the waiting coroutine cancels the token, which aborts the pending request.
        cont.invokeOnCancellation { cts.cancel() }
        // A successful result with no fix and a failure both resume with null.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cts.token)
            .addOnSuccessListener { cont.resume(it) }
            .addOnFailureListener { cont.resume(null) }
    }

    @SuppressLint("MissingPermission")
    fun observeLastKnown(): Flow<Location?> = callbackFlow {
        client.lastLocation.addOnSuccessListener { trySend(it) }
            .addOnFailureListener { trySend(null) }
        // Keeps the flow open after its single emission until the collector cancels, since
        // callbackFlow throws if the block returns without awaitClose.
        awaitClose {}
    }
}
