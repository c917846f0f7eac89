/*
 * Compose sheet that gathers a GPS fix for a point and shows progress while it does. A
 * DisposableEffect checks permission and location services, then registers a GpsLocationCallback
 * that writes into state holders the UI also reads. A LaunchedEffect keyed on the same retry
 * counter enforces the timeout. Both effects and the per-attempt holders are keyed on
 * retryTrigger, so bumping it tears down the old request and starts a fresh attempt. The UI reads
 * errorMessage, bestAccuracy and an animated progress value to switch between the acquiring view
 * and an error panel with retry and settings actions.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import kotlinx.coroutines.delay

/**
 * Each attempt gets the full window, because the timeout effect is keyed on retryTrigger and
 * restarts its own delay on every retry.
 */
private const val GPS_TIMEOUT_MS = 10_000L

/** GPS acquisition sheet.
 *
 *  While shown it requests location updates from FusedLocationProviderClient at
 *  PRIORITY_HIGH_ACCURACY at 500 ms intervals. [GpsLocationCallback] keeps the most
 *  accurate reading, drives the progress bar from its accuracy
 *  (progress = (30 - acc) / 27, clamped to [0.05, 1.0]) and, once a reading with
 *  accuracy ≤ 3 m arrives, removes the updates and calls [onLocationAcquired].
 *  After [GPS_TIMEOUT_MS] the best reading so far is used, or an error with retry shows. */
@Composable
fun GpsSavingContent(
    pointEmoji: String,
    onLocationAcquired: (Double, Double) -> Unit,
    onCancel: () -> Unit,
) {
    val pal  = LocalWayPointPalette.current
    val ctx  = LocalContext.current

    // Not keyed on retryTrigger, so it outlives retries; the retry button sets it to 0 and the
    // effect raises it to 0.05, after which the callback only moves it upward as more accurate
    // fixes arrive.
    val progress     = remember { mutableFloatStateOf(0f) }
    // Null means no error; a non-null message switches the title, subtitle, colours and visible
    // panel, and also keeps the timeout from acting.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Chooses what the settings button opens: true only when location services are off, false
    // after a permission failure or a fix timeout.
    var gpsDisabled  by remember { mutableStateOf(false) }
    // Incrementing this restarts both effects and recreates the holders below.
    var retryTrigger by remember { mutableIntStateOf(0) }
    // Keyed on retryTrigger, so a retry gets fresh holders in the same recomposition that restarts
    // the effects, and the new callback and timeout capture these rather than the previous
    // attempt's.
    val bestLoc      = remember(retryTrigger) { mutableStateOf<Location?>(null) }
    // Float.MAX_VALUE marks that no reading has arrived yet; the subtitle and the large readout
    // test for it, and any real accuracy compares lower.
    val bestAccuracy = remember(retryTrigger) { mutableFloatStateOf(Float.MAX_VALUE) }
    // Shared guard between the callback and the timeout: whichever sets it first reports, and the
    // other then does nothing.
    val saving       = remember(retryTrigger) { mutableStateOf(false) }

    // Smooths jumps in progress over 800 ms; the arc and the bar both draw this animated value,
    // not the raw one.
    val animProg by animateFloatAsState(
        targetValue = progress.floatValue,
        animationSpec = tween(800, easing = FastOutSlowInEasing),
    )
    val pulse = rememberInfiniteTransition(label = "pulse")
    // Scale loops from 0.92 to 1.16 every 1.5 s and restarts rather than reverses, so the ring
    // snaps back to its smaller size each cycle.
    val pulseScale by pulse.animateFloat(
        initialValue = 0.92f, targetValue = 1.16f,
        animationSpec = infiniteRepeatable(tween(1500, easing = EaseInOut), RepeatMode.Restart),
        label = "pulse",
    )

    // Continuous GPS updates — re-runs when retryTrigger increments
    DisposableEffect(retryTrigger) {
        // Only the fine location permission is checked; without it no request is made.
        val enabled = ContextCompat.checkSelfPermission(
            ctx, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!enabled) {
            // Kept false so the settings button opens this app's details page, where the
            // permission can be granted.
            gpsDisabled = false
            errorMessage = ctx.getString(R.string.gps_err_permission)
            // Nothing was registered, so disposal has nothing to remove; the timeout also skips
            // this case because errorMessage is set.
            return@DisposableEffect onDispose {}
        }
        val locMgr = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Services switched off: no request is made and the settings button is pointed at the
        // system location toggle.
        if (!LocationManagerCompat.isLocationEnabled(locMgr)) {
            gpsDisabled = true
            errorMessage = ctx.getString(R.string.gps_err_disabled)
            return@DisposableEffect onDispose {}
        }
        // Clears any error from a previous attempt and starts the bar at 0.05, the same floor the
        // callback clamps to, so a sliver shows before the first fix.
        gpsDisabled = false
        errorMessage = null
        progress.floatValue = 0.05f

        val client = LocationServices.getFusedLocationProviderClient(ctx)
        val req = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            500L, // 500 ms interval
        ).apply {
            // Does not hold back the first delivery waiting for an accurate fix, so rough readings
            // arrive early and move the bar.
            setWaitForAccurateLocation(false)
            // Zero distance keeps updates coming while the device stays still, as the user is
            // asked to do.
            setMinUpdateDistanceMeters(0f)
        }.build()

        // The callback writes straight into the state holders keyed on retryTrigger, so each
        // retry starts from no reading.
        val cb = GpsLocationCallback(client, onLocationAcquired, bestLoc, bestAccuracy, progress, saving)
        // Callbacks run on the main looper, so GpsLocationCallback writes Compose state on the UI
        // thread.
        client.requestLocationUpdates(req, cb, Looper.getMainLooper())
        // Runs when retryTrigger changes or the sheet leaves composition, so an abandoned attempt
        // stops polling.
        onDispose { client.removeLocationUpdates(cb) }
    }

    // Hard timeout — uses best fix collected so far, or shows retry error
    LaunchedEffect(retryTrigger) {
        // Cancelled and restarted whenever retryTrigger changes, so an old countdown cannot fire
        // for a newer attempt.
        delay(GPS_TIMEOUT_MS)
        // errorMessage is read through its state delegate here, so a permission or services error
        // set by the other effect blocks the fallback.
        if (!saving.value && errorMessage == null) {
            saving.value = true
            // Falls back to the best fix of any accuracy, even one worse than 30 m. saving
            // stays true, so a later fix cannot report again.
            bestLoc.value?.let { onLocationAcquired(it.latitude, it.longitude) }
                ?: run { errorMessage = ctx.getString(R.string.gps_err_no_fix) }
        }
    }

    Column(
        verticalArrangement   = Arrangement.spacedBy(12.dp),
        horizontalAlignment   = Alignment.CenterHorizontally,
    ) {
        // Title
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                when {
                    errorMessage != null -> "Nie udało się pobrać GPS"
                    else                 -> "Wgrywam lokalizację"
                },
                color      = pal.text,
                fontSize   = 16.sp,
                fontWeight = FontWeight.W700,
            )
            Text(
                text = when {
                    errorMessage != null      -> "Sprawdź lokalizację i spróbuj ponownie"
                    // Shown once any reading exists; toInt truncates, so 7.8 m reads as 7.
                    bestAccuracy.floatValue < Float.MAX_VALUE -> "Precyzja: ok. ${bestAccuracy.floatValue.toInt()} m"
                    else                      -> "Zostań w jednym miejscu — łapię GPS"
                },
                color      = pal.muted,
                fontSize   = 12.sp,
            )
        }

        // Orbiting signal + pin
        Box(
            Modifier.size(170.dp),
            contentAlignment = Alignment.Center,
        ) {
            // At 182 dp this ring is larger than its 170 dp parent, and with the pulse scale it
            // spans about 167 to 211 dp around the arc.
            Box(
                Modifier
                    .size(182.dp)
                    .scale(pulseScale)
                    .clip(CircleShape)
                    .border(
                        2.dp,
                        (if (errorMessage != null) Color(0xFFEF4444) else Color(0xFFF97316)).copy(alpha = 0.3f),
                        CircleShape,
                    )
            )
            Canvas(Modifier.size(170.dp)) {
                val stroke = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
                // Full faint circle that serves as the track under the progress arc.
                drawArc(
                    Color.White.copy(alpha = 0.06f), 0f, 360f, false,
                    style = stroke,
                )
                // Starts at -90°, the top, and sweeps clockwise by 360 × animProg; at 0.52 that is
                // about 187°.
                drawArc(
                    if (errorMessage != null) Color(0xFFEF4444) else Color(0xFFF97316),
                    -90f, 360f * animProg, false,
                    style = stroke,
                )
            }
            // Centre disc tinted with the same error or accent colour as the ring and arc.
            Box(
                Modifier
                    .size(62.dp)
                    .clip(CircleShape)
                    .background((if (errorMessage != null) Color(0xFFEF4444) else Color(0xFFF97316)).copy(alpha = 0.14f))
                    .border(
                        1.5.dp,
                        (if (errorMessage != null) Color(0xFFEF4444) else Color(0xFFF97316)).copy(alpha = 0.55f),
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                SpaceIcon(pointEmoji, 30.dp)
            }
        }

        // Error state: message + action buttons
        AnimatedVisibility(visible = errorMessage != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFEF4444).copy(alpha = if (pal.isLight) 0.08f else 0.12f))
                    .border(1.dp, Color(0xFFEF4444).copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalArrangement   = Arrangement.spacedBy(8.dp),
                horizontalAlignment   = Alignment.CenterHorizontally,
            ) {
                // The empty-string fallback covers the exit animation, during which this text is
                // still composed but errorMessage has already been cleared.
                Text(
                    errorMessage ?: "",
                    color      = Color(0xFFEF4444),
                    fontSize   = 12.sp,
                    textAlign  = TextAlign.Center,
                    lineHeight = 17.sp,
                )
                // Retry button
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFFF97316))
                        .clickable {
                            // Clears the error so the panels swap, zeroes the bar, then bumps the
                            // counter; the next recomposition recreates the keyed holders and
                            // restarts both effects.
                            errorMessage = null
                            progress.floatValue = 0f
                            retryTrigger++
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(stringResource(R.string.gps_retry), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W700)
                }
                // Settings button
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .border(1.dp, pal.line, RoundedCornerShape(10.dp))
                        .clickable {
                            // Location settings when services are off; otherwise the app details
                            // page, which also covers the no-fix timeout, where gpsDisabled stays
                            // false.
                            val intent = if (gpsDisabled) {
                                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            } else {
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", ctx.packageName, null),
                                )
                            }
                            ctx.startActivity(intent)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text   = if (gpsDisabled) "Włącz lokalizację" else "Otwórz ustawienia",
                        color      = pal.muted,
                        fontSize   = 13.sp,
                        fontWeight = FontWeight.W600,
                    )
                }
            }
        }

        // Accuracy bar
        AnimatedVisibility(visible = errorMessage == null) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // An ellipsis stands in until the first reading replaces the Float.MAX_VALUE
                // sentinel.
                Text(
                    text       = if (bestAccuracy.floatValue < Float.MAX_VALUE) "ok. ${bestAccuracy.floatValue.toInt()} m" else "…",
                    color      = pal.text,
                    fontSize   = 32.sp,
                    fontWeight = FontWeight.W800,
                )
                Spacer(Modifier.height(6.dp))
                // Track at 80% width; the 999 dp corner radius exceeds the height, giving fully
                // rounded ends.
                Box(
                    Modifier
                        .fillMaxWidth(0.8f)
                        .height(8.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (pal.isLight) Color(0xFFE2E8F0) else Color.White.copy(alpha = 0.06f)),
                ) {
                    // Fill width is animProg of the track, so the starting 0.05 shows as a 5%
                    // sliver.
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(animProg)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color(0xFFF97316))
                    )
                }
                Spacer(Modifier.height(8.dp))
            }
        }

        // Cancel button
        Box(
            Modifier
                .fillMaxWidth()
                .height(46.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = if (pal.isLight) 0.80f else 0.04f))
                .border(1.dp, pal.line, RoundedCornerShape(14.dp))
                .clickable(onClick = onCancel),
            contentAlignment = Alignment.Center,
        ) {
            // Cancel only calls onCancel; location updates stop through the DisposableEffect's
            // onDispose once this content leaves composition.
            Text(stringResource(R.string.action_cancel), color = pal.muted, fontSize = 14.sp, fontWeight = FontWeight.W700)
        }
    }
}
