package com.calvarix.waypoint.app.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.WayPointApp
import com.calvarix.waypoint.data.service.SensorDataHolder
import com.calvarix.waypoint.widget.WidgetUpdater
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps sensor, GPS and widget updates running while
 * no Activity is alive.
 *
 * When no Activity is alive, the service only keeps running if at least one widget
 * is pinned on the home screen (detected via [WidgetUpdater.hasActiveWidgets]).
 *
 * [ACTION_STOP] asks the service to stop unless an Activity or a widget still needs it.
 */
@AndroidEntryPoint
class WayPointSensorService : Hilt_WayPointSensorService() {

    @Inject lateinit var sensorLoop:    SensorLoop
    @Inject lateinit var dataHolder:    SensorDataHolder
    @Inject lateinit var widgetUpdater: WidgetUpdater

    /**
     * SupervisorJob keeps one failing child from cancelling the others; Dispatchers.Main keeps
     * started and locationCallback single-threaded.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Guard: only start sensor/GPS/widget subscriptions once per service instance.
    private var started = false

    private var locationCallback: LocationCallback? = null

    companion object {
        const val TAG                   = "WPSensorService"
        const val CHANNEL_ID            = "wp_sensor"
        const val NOTIF_ID              = 1001
        const val ACTION_STOP           = "com.calvarix.waypoint.SENSOR_STOP"

        // Maximum accuracy radius accepted for fixes after the first one.
        const val GPS_MAX_ACCURACY_M = 30f
        const val GPS_INTERVAL_MS    = 2_500L
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // API 34+: also verify FOREGROUND_SERVICE_LOCATION
        val hasFgsLocationPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.FOREGROUND_SERVICE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

        val hasLocationPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

        // Without location permission, and on API 34+ without FOREGROUND_SERVICE_LOCATION, nothing
        // is subscribed. A start through startForegroundService must still enter the foreground
        // before it stops; API 34+ refuses that to a location service without the permission, and
        // the refusal is ignored, as the service stops anyway.
        if (!hasLocationPermission || !hasFgsLocationPermission) {
            createChannel()
            runCatching { startForeground(NOTIF_ID, buildNotification()) }
            stopSelf()
            return START_NOT_STICKY
        }

        // Enter the foreground before deciding whether to keep running.
        createChannel()
        // Runs before any other stop decision: a service started via startForegroundService must
        // call startForeground promptly, even if it then stops.
        startForeground(NOTIF_ID, buildNotification())

        if (intent?.action == ACTION_STOP) {
            // Stop only when no Activity is alive and no widget needs data.
            scope.launch {
                if (!WayPointApp.isAppAlive()) {
                    val hasWidgets = widgetUpdater.hasActiveWidgets()
                    if (!hasWidgets) stopSelf()
                }
            }
            // START_NOT_STICKY: if the system kills the service, it is not recreated until
            // something starts it again.
            return START_NOT_STICKY
        }

        if (started) return START_NOT_STICKY

        scope.launch {
            // Without a live Activity the service is only needed by widgets;
            // if there are none, stop instead of subscribing.
            val hasLiveActivity = WayPointApp.isAppAlive()
            if (!hasLiveActivity) {
                val hasWidgets = widgetUpdater.hasActiveWidgets()
                if (!hasWidgets) {
                    stopSelf()
                    return@launch
                }
            }
            // Re-checked after the suspending widget query, because a second start command can
            // pass the check above while this one is suspended; both run on Main, so this check
            // and the assignment below cannot interleave.
            if (started) return@launch
            started = true
            sensorLoop.start(scope)
            startGps()
            widgetUpdater.start(scope)
        }
        return START_NOT_STICKY
    }

    /**
     * The task was removed from the Recents screen. Stops the service unless
     * a widget is still attached and needs data.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Unlike ACTION_STOP, this ignores whether an Activity is alive; only pinned widgets keep
        // the service running.
        scope.launch {
            val hasWidgets = widgetUpdater.hasActiveWidgets()
            if (!hasWidgets) stopSelf()
        }
    }

    override fun onDestroy() {
        started = false  // reset so a fresh start works correctly
        locationCallback?.let {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it)
        }
        // Also cancels any pending stop checks still waiting on hasActiveWidgets.
        scope.cancel()
        super.onDestroy()
    }

    // -------------------------------------------------------------------------
    // GPS — direct fusion client so we can gate on accuracy.
    //
    // Strategy:
    //   • Request PRIORITY_HIGH_ACCURACY updates.
    //   • The first fix is delivered to SensorDataHolder regardless of accuracy.
    //   • Later fixes are delivered only when accuracy ≤ GPS_MAX_ACCURACY_M.
    // -------------------------------------------------------------------------

    private fun startGps() {
        if (locationCallback != null) return  // already running

        // Shared by the cached-fix listener and the live callback, which both run on the main
        // thread, so whichever delivers first wins.
        var hasAcceptedFix = false

        // Updates are requested every 2.5 s but may arrive as often as every 500 ms.
        val request = LocationRequest.Builder(GPS_INTERVAL_MS)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setMinUpdateIntervalMillis(500L)
            .build()

        val cb = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val loc = result.lastLocation ?: return
                // Accept the first fix unconditionally, later ones only if accurate enough.
                val accurateEnough = loc.accuracy <= GPS_MAX_ACCURACY_M
                // Example: the first fix at 80 m is stored; a later 45 m fix is dropped; a 25 m
                // fix is stored.
                if (!hasAcceptedFix || accurateEnough) {
                    dataHolder.updateLocation(loc)
                    hasAcceptedFix = true
                }
            }
        }
        // Assigned before requesting updates so a repeated startGps returns early and onDestroy
        // can always unregister it.
        locationCallback = cb

        val client = LocationServices.getFusedLocationProviderClient(this)
        try {
            // Seed from the last cached fix until a live fix arrives.
            client.lastLocation.addOnSuccessListener { loc ->
                if (loc != null && !hasAcceptedFix) {
                    dataHolder.updateLocation(loc)
                    hasAcceptedFix = true
                }
            }
            // The main looper keeps callbacks on the same thread as the coroutines and the
            // lastLocation listener.
            client.requestLocationUpdates(request, cb, mainLooper)
        } catch (e: SecurityException) {
            Log.w(TAG, "Location permission not granted, GPS disabled")
        }
    }

    // -------------------------------------------------------------------------
    // Notification
    // -------------------------------------------------------------------------

    private fun createChannel() {
        // Called on every start; re-creating a channel with an existing ID leaves its importance
        // unchanged.
        val ch = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.notif_channel_sensor),
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            setShowBadge(false)
        }
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(ch)
    }

    private fun buildNotification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notif_sensor_running))
            .setSmallIcon(R.drawable.ic_notification_status)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setSilent(true)
            .build()
}
