/*
 * Runs the app's process-start work: it installs crash reporting, flushes any pending crash
 * report, seeds initial data, and pauses the space of every placed widget. Background work runs on
 * an IO coroutine scope backed by a SupervisorJob, so a failure in one launched job does not
 * cancel the others. Hilt fills the injected fields during super.onCreate(), so they are used only
 * after that call. A companion counter, driven by activity lifecycle callbacks, lets other code
 * ask whether any activity currently exists.
 */
package com.calvarix.waypoint.app

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Bundle
import com.calvarix.waypoint.app.service.WayPointSensorService
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import com.calvarix.waypoint.data.seed.InitialDataSeeder
import com.calvarix.waypoint.data.service.SensorDataHolder
import com.calvarix.waypoint.widget.ALL_WIDGET_SIZES
import com.calvarix.waypoint.widget.WidgetUpdater
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@HiltAndroidApp
class WayPointApp : Hilt_WayPointApp() {

    @Inject lateinit var seeder: InitialDataSeeder
    @Inject lateinit var crashReporter: CrashReporter
    @Inject lateinit var dataHolder: SensorDataHolder
    @Inject lateinit var settings: SettingsDataStore
    @Inject lateinit var widgetRepo: WidgetInstanceRepository
    @Inject lateinit var widgetUpdater: WidgetUpdater

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun attachBaseContext(base: android.content.Context) {
        // The base context is wrapped by LocaleHelper before it is attached, so resources are
        // resolved through the returned context.
        super.attachBaseContext(LocaleHelper.applyLocale(base))
    }

    override fun onCreate() {
        super.onCreate()
        crashReporter.install(this)
        crashReporter.flushPendingCrash(this, scope)
        // Seeding runs in its own coroutine, so nothing orders it against the auto-pause job
        // launched below.
        scope.launch { seeder.seedIfEmpty() }
        if ("YOUR_PLACES_API_KEY".isNotEmpty() && !com.google.android.libraries.places.api.Places.isInitialized()) {
            com.google.android.libraries.places.api.Places.initialize(applicationContext, "YOUR_PLACES_API_KEY", java.util.Locale("pl"))
        }

        // Register activity lifecycle callbacks - tracks whether any activity is alive
        registerActivityLifecycleCallbacks(appLifecycleTracker)
        
        // ── Auto-pause all widget spaces on every process start ──────────────
        scope.launch {
            autoPauseAllWidgets()
            // This runs only after autoPauseAllWidgets returns normally, including its early
            // return when no spaces are found; if that function throws, the holder is never
            // marked.
            dataHolder.markAutoPauseDone()
        }
    }

    /**
     * Scans all placed widget instances → collects their spaceIds →
     * saves them as paused → refreshes the affected widgets → stops service if
     * no active widgets remain.
     */
    private suspend fun autoPauseAllWidgets() {
        val mgr = AppWidgetManager.getInstance(this)
        val providers = ALL_WIDGET_SIZES.keys

        val pausedSpaceIds = mutableSetOf<java.util.UUID>()

        for (cls in providers) {
            val ids = mgr.getAppWidgetIds(ComponentName(this, cls))
            for (wid in ids) {
                // Widgets with no stored instance or no spaceId are skipped, and the set removes
                // duplicates, so three widgets showing two spaces yield two entries.
                val inst = widgetRepo.getByWidgetId(wid) ?: continue
                inst.spaceId?.let { pausedSpaceIds += it }
            }
        }

        if (pausedSpaceIds.isEmpty()) return   // no widget spaces found — nothing to do

        // Persist paused spaces before refreshing widgets.
        settings.setSpacesPaused(pausedSpaceIds.map { it.toString() }.toSet())

        // Refresh every affected space.
        for (spaceId in pausedSpaceIds) widgetUpdater.forceUpdateForSpace(spaceId)

        // Stop the service when no active widgets remain.
        if (!widgetUpdater.hasActiveWidgets()) {
            // Any exception from startService is swallowed, because Android can refuse to start a
            // service while the app is in the background, so the stop request is best-effort.
            try {
                startService(
                    android.content.Intent(
                        WayPointSensorService.ACTION_STOP
                    ).setClassName(
                        packageName,
                        "com.calvarix.waypoint.app.service.WayPointSensorService"
                    )
                )
            } catch (_: Exception) {}
        }
    }

    companion object {
        /**
         * This holds the number of activities created minus the number destroyed, so a stopped but
         * undestroyed activity still counts.
         */
        private val liveActivityCount = AtomicInteger(0)

        private val appLifecycleTracker = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                liveActivityCount.incrementAndGet()
            }
            override fun onActivityDestroyed(activity: Activity) {
                liveActivityCount.decrementAndGet()
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        }

        /**
         * After two creates and one destroy the count is 1, so this returns true.
         */
        fun isAppAlive() = liveActivityCount.get() > 0
    }
}
