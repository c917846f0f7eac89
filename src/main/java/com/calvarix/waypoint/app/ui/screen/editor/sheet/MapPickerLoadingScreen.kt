/*
 * Covers the wait between opening the map picker and knowing where the user is. When the screen
 * enters the composition, a DisposableEffect checks fine-location permission once. With permission
 * granted, it asks the fused location provider for high-accuracy updates delivered on the main
 * looper. The first usable fix stops the updates and goes to the latest onReady. The effect's
 * dispose step removes the callback, so leaving before a fix also stops the updates. The screen
 * itself is a full-window dialog with the map top bar and a spinner.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.calvarix.waypoint.app.R
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Full-screen wait before [MapPickerScreen] when the user's position is not known yet: requests
 * location updates and calls [onReady] with the first fix, which the caller turns into the map
 * picker centred there. Back or the arrow calls [onClose]. Without location permission no fix
 * comes, and the screen waits until it is closed.
 */
@Composable
fun MapPickerLoadingScreen(
    pointName: String,
    onReady: (lat: Double, lon: Double) -> Unit,
    onClose: () -> Unit,
) {
    val ctx = LocalContext.current
    // Keeping onReady in updated state lets the registered callback call the newest lambda without
    // restarting the effect and its location request.
    val currentOnReady = rememberUpdatedState(onReady)

    // Keyed on Unit, the effect runs once each time the screen enters the composition. A
    // permission granted while this screen is showing is not picked up.
    DisposableEffect(Unit) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Without permission nothing is registered, so the dispose step has nothing to undo.
            return@DisposableEffect onDispose {}
        }
        val client = LocationServices.getFusedLocationProviderClient(ctx)
        // Asks for a fix about every 1000 ms at high accuracy, though only the first usable fix is
        // used.
        val req = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1_000L).build()
        val cb = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // A result without a last location is ignored, and the callback stays registered
                // for the next one.
                val loc = result.lastLocation ?: return
                // One fix is enough to centre the map, so updates stop with the first one.
                client.removeLocationUpdates(this)
                currentOnReady.value(loc.latitude, loc.longitude)
            }
        }
        client.requestLocationUpdates(req, cb, Looper.getMainLooper())
        // Runs when the screen leaves the composition, which ends any updates still waiting for a
        // fix.
        onDispose { client.removeLocationUpdates(cb) }
    }

    // Back calls onClose, while taps outside are ignored. The dialog fills the whole window
    // instead of the platform's default width.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
        ),
    ) {
        Box(Modifier.fillMaxSize().background(Color(0xFF0F172A))) {
            MapTopBar(pointName = pointName, onBack = onClose, modifier = Modifier.fillMaxWidth())
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                CircularProgressIndicator(color = Color(0xFF22C55E), strokeWidth = 3.dp)
                Text(stringResource(R.string.spacecard_searching_gps), color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp)
            }
        }
    }
}
