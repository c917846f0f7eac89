package com.calvarix.waypoint.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.calvarix.waypoint.app.service.WayPointSensorService
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import com.calvarix.waypoint.data.service.SensorDataHolder
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * BroadcastReceiver that handles widget pause/resume (power button) clicks.
 *
 * When a widget's power button is tapped, the space's paused state is toggled:
 * - If now paused: push updated views, stop sensors if no active widget remains
 * - If now resumed: reset sensor data, show the loading state, start sensors, push updated views
 */
@AndroidEntryPoint
class WidgetPauseReceiver : Hilt_WidgetPauseReceiver() {

    @Inject lateinit var dataHolder: SensorDataHolder
    @Inject lateinit var settings: SettingsDataStore
    @Inject lateinit var widgetRepo: WidgetInstanceRepository
    @Inject lateinit var widgetUpdater: WidgetUpdater

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // Returns before goAsync, so a missing extra leaves no pending result to finish.
        val spaceId = intent.getStringExtra(EXTRA_SPACE_ID) ?: return

        // goAsync keeps the broadcast alive past onReceive. The finally block must always call
        // finish(), including when UUID.fromString throws on a malformed id.
        val pendingResult = goAsync()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Wait (up to 2s) for auto-pause to complete before toggling
                withTimeoutOrNull(2000) {
                    // Polls every 20 ms, about 100 checks in 2000 ms. On timeout the toggle still
                    // runs.
                    while (!dataHolder.autoPauseDone.value) { delay(20) }
                }

                // Toggle pause state
                settings.toggleSpacePaused(spaceId)
                // Re-reads the stored state after toggling instead of inverting a local value, so
                // the branch follows what was actually saved.
                val nowPaused = settings.isSpacePaused(spaceId)
                val uuid = UUID.fromString(spaceId)

                if (!nowPaused) {
                    // Resuming → show loading state, then start sensors
                    dataHolder.updateStabilized(false)
                    dataHolder.updateLocation(null)
                    widgetUpdater.forceLoadingState(uuid)
                    try {
                        // A refused start is swallowed so the view push below still runs.
                        context.startForegroundService(
                            Intent().setClassName(context.packageName,
                                "com.calvarix.waypoint.app.service.WayPointSensorService"))
                    } catch (_: Exception) { }
                }
                // For immediate visual feedback, push updated views directly.
                widgetUpdater.forceUpdateForSpace(uuid)

                // Stop sensors if this is the last active widget and we just paused
                if (nowPaused) {
                    val hasAnyActive = hasAnyActiveWidget(context)
                    if (!hasAnyActive) {
                        try {
                            // Sends the stop action through startService rather than calling
                            // stopService.
                            context.startService(
                                Intent(WayPointSensorService.ACTION_STOP)
                                    .setClassName(context.packageName,
                                        "com.calvarix.waypoint.app.service.WayPointSensorService")
                            )
                        } catch (_: Exception) { }
                    }
                }
            } finally {
                pendingResult.finish()
            }
        }
    }

    private fun hasAnyActiveWidget(context: Context): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val pausedIds = runBlocking { settings.pausedSpaceIds.first() }

        for (cls in ALL_WIDGET_SIZES.keys) {
            for (id in appWidgetManager.getAppWidgetIds(ComponentName(context, cls))) {
                val sid = runBlocking { widgetRepo.getByWidgetId(id)?.spaceId?.toString() }
                // A widget with no repository entry never counts as active.
                if (sid != null && sid !in pausedIds) return true
            }
        }
        return false
    }

    companion object {
        const val ACTION_TOGGLE_PAUSE = "com.calvarix.waypoint.WIDGET_TOGGLE_PAUSE"
        const val EXTRA_SPACE_ID = "extra_space_id"

        fun applyPowerIcon(views: RemoteViews, isPaused: Boolean) {
            views.setInt(R.id.widget_power_btn, "setBackgroundResource",
                if (isPaused) R.drawable.widget_power_paused else R.drawable.widget_power_active)
        }
    }
}
