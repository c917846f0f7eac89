package com.calvarix.waypoint.app.ui.screen.editor.sheet

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.calvarix.waypoint.app.ui.theme.WaypointColors
import com.calvarix.waypoint.app.ui.theme.WaypointTheme

/** Full-screen GPS acquisition overlay.
 *
 *  While shown it requests location updates from FusedLocationProviderClient at
 *  PRIORITY_HIGH_ACCURACY at 500 ms intervals. Each update is compared against
 *  the best reading seen so far; if the new reading is more accurate it replaces
 *  the best and the progress indicator is updated.
 *
 *  Once a reading with accuracy ≤ 3 m arrives, updates are removed and
 *  [onLocationAcquired] is called with its coordinates.
 *
 *  Progress ring behaviour: progress is derived from accuracy rather than elapsed
 *  time — a better reading means faster completion.  progress = (30 - acc) / 27,
 *  clamped to [0.05, 1.0], so the ring fills as accuracy improves.
 *
 *  The Retry button increments reloadKey, which restarts the location request. */
@SuppressLint("MissingPermission")
@Composable
fun GpsSavingContent(
    onLocationAcquired: (Double, Double) -> Unit,
    context: Context,
) {
    // 0f..1f, driven by the accuracy of the best reading
    val progress = remember { mutableFloatStateOf(0f) }
    // Best accuracy achieved so far (m); initialized to 0 — updated on first reading
    val bestAccuracy = remember { mutableFloatStateOf(0f) }
    // null until first reading arrives
    val bestLoc = remember { mutableStateOf<Location?>(null) }
    // true once we've triggered the save to prevent double-fire
    val saving = remember { mutableStateOf(false) }
    // Incremented by the Retry button to restart the location request
    val reloadKey = remember { mutableIntStateOf(0) }

    // Smoothly animate progress changes
    val animatedProgress by animateFloatAsState(
        targetValue = progress.floatValue,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        label = "gps_progress",
    )

    // Register the listener while the sheet is shown and unregister it on dispose.
    // Without permission or with location turned off nothing is requested.
    DisposableEffect(reloadKey.intValue) {
        // Without fine-location permission nothing is requested. The ring stays empty and the
        // waiting text shows. Retry only appears after a reading, so it cannot rerun this check.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // DisposableEffect must still return an onDispose result, even when nothing was
            // registered.
            return@DisposableEffect onDispose {}
        }
        // as? yields null instead of throwing when the service is unavailable.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)) {
            return@DisposableEffect onDispose {}
        }

        val client = LocationServices.getFusedLocationProviderClient(context)
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            500L, // 500 ms interval
        ).apply {
            // Do not hold back early fixes waiting for a precise one; coarse readings still move
            // the ring and the text.
            setWaitForAccurateLocation(false)
            // Deliver updates even when the device is still, so accuracy can improve in place.
            setMinUpdateDistanceMeters(0f)
        }.build()

        // The callback writes straight into these remembered holders, so a retry keeps the earlier
        // best reading, progress and saving flag.
        val cb = GpsLocationCallback(client, onLocationAcquired, bestLoc, bestAccuracy, progress, saving)
        // The main looper keeps the state writes on the UI thread.
        client.requestLocationUpdates(locationRequest, cb, Looper.getMainLooper())
        onDispose {
            // This runs before the next request when reloadKey changes, and also when the sheet
            // leaves composition.
            client.removeLocationUpdates(cb)
        }
    }

    WaypointTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Determinate ring driven by the animated progress
            CircularProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier
                    .size(72.dp),
                color = WaypointColors.Teal400,
                trackColor = WaypointColors.BorderDefault,
                strokeWidth = 5.dp,
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = "Определение координат…",
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The initial 0 doubles as "no reading yet". The shown value is truncated, so 7.9 m
            // displays as ±7.
            val accuracy = bestAccuracy.floatValue
            Text(
                text = if (accuracy > 0) "Точность: ±${accuracy.toInt()} м" else "Получение сигнала GPS…",
                color = WaypointColors.TextSecondary,
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(32.dp))

            // Retry — visible only while the best accuracy is worse than 50 m
            if (accuracy > 50f) {
                // At 50 m or worse, progress sits at the 0.05 floor: (30 - 50) / 27 is negative. A
                // retry restarts the request without resetting that progress.
                Button(
                    onClick = { reloadKey.intValue++ },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = WaypointColors.Teal600
                    ),
                    shape = RectangleShape
                ) {
                    Text("Повторить")
                }
            }
        }
    }
}
