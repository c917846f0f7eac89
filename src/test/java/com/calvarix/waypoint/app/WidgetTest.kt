/*
 * Exercises the home-screen widgets end to end under Robolectric: placing one through its
 * configure activity, the views it shows, the power button, a process start, removal, cell taps
 * and the sensor service. Repositories and settings come from the Hilt WidgetEntryPoint, and the
 * shadow AppWidgetManager plays the launcher, keeping the latest views for each bound widget id.
 * Work runs on background threads and the main looper, so checks go through waitUntil, which
 * alternately idles the looper and sleeps. The 2×1 provider is registered in init, before any test
 * binds ids to it.
 */
package com.calvarix.waypoint.app

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.app.Notification
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.service.WayPointSensorService
import com.calvarix.waypoint.app.ui.widget.WidgetConfigureActivity
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.widget.R as WR
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.model.WidgetInstance
import com.calvarix.waypoint.widget.WayPointAppWidget1x1
import com.calvarix.waypoint.widget.WayPointAppWidget2x1
import com.calvarix.waypoint.widget.WidgetArrow
import com.calvarix.waypoint.widget.WidgetEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowFusedLocation::class])
class WidgetTest {
    private val appRule = AppTestRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(appRule).around(compose)

    private val app = ApplicationProvider.getApplicationContext<WayPointApp>()
    /**
     * Gives the tests the same repositories and settings objects the widget code uses.
     */
    private val ep = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
    private val manager = shadowOf(AppWidgetManager.getInstance(app))
    private val provider = ComponentName(app, WayPointAppWidget2x1::class.java)

    init {
        // The system knows the app's providers from its manifest.
        manager.addInstalledProvider(AppWidgetProviderInfo().also { it.provider = provider })
    }

    /** Runs the main looper and waits for the app's background work until [done]. */
    private fun waitUntil(done: () -> Boolean) {
        // A 10-second budget; check throws "timed out" if it passes while [done] is still false.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling 50 ms of looper time runs posted and due delayed messages; the real sleep
            // gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * getViewFor returns the widget's current views; the !! fails the test when the id is missing
     * from them.
     */
    private fun view(widgetId: Int, id: Int) = manager.getViewFor(widgetId).findViewById<View>(id)!!
    private fun text(widgetId: Int, id: Int) = (view(widgetId, id) as TextView).text.toString()
    /**
     * The pause flag is kept in settings under the space id's string form.
     */
    private fun paused(space: Space) = runBlocking { ep.settings().isSpacePaused(space.id.toString()) }
    private fun nextServiceStart(): Intent {
        var next: Intent? = null
        // Each call takes one entry off the shadow's record of started services, so consecutive
        // calls see the starts in order.
        waitUntil { next = shadowOf(app).nextStartedService; next != null }
        return next!!
    }

    /**
     * A 2×1 space on a 2×1 widget placed as the launcher does: Camp about 1112 m north of 52.0,
     * 21.0, Car about 9 m north.
     */
    private fun placeTripWidget(widgetId: Int = 7): Space {
        // A 2×1 grid gives two cells; Camp takes slot 0 and Car slot 1, at 0.01° and 0.00008°
        // (about 8.9 m) north of 52.0, 21.0.
        val space = Space(name = "Trip", emoji = "🧭", gridColumns = 2, gridRows = 1, categoryId = "park")
        runBlocking {
            ep.spaceRepo().saveLocalOnly(space)
            ep.pointRepo().save(Point(spaceId = space.id, name = "Camp", emoji = "⛺", arrowColor = 0, latitude = 52.01, longitude = 21.0, gridSlotIndex = 0))
            ep.pointRepo().save(Point(spaceId = space.id, name = "Car", emoji = "🚗", arrowColor = 0, latitude = 52.00008, longitude = 21.0, gridSlotIndex = 1))
        }
        placeWidget(widgetId, "Trip")
        return space
    }

    /**
     * What the launcher does: it binds a new 2×1 widget, opens its configure activity, where the
     * user picks [spaceName] and confirms, and takes the result. Nothing else updates the widget.
     */
    private fun placeWidget(widgetId: Int, spaceName: String): Instrumentation.ActivityResult {
        // Binding assigns the id to the 2×1 provider; without it the manager has no views for the
        // id.
        manager.bindAppWidgetId(widgetId, provider)
        return configure(widgetId).use { scenario ->
            waitForText(spaceName)
            compose.onNodeWithText(spaceName).performClick()
            compose.onNodeWithText(app.getString(R.string.widgetcfg_add)).performClick()
            // isFinishing is read on the main thread through onActivity, so this waits until the
            // activity has called finish.
            waitUntil { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }
            // Drains the main looper so work posted while finishing has run before the result and
            // the views are read.
            shadowOf(Looper.getMainLooper()).idle()
            scenario.result
        }
    }

    /**
     * Launched for result with the widget id extra, as a launcher's configure intent carries it.
     */
    private fun configure(widgetId: Int) = ActivityScenario.launchActivityForResult<WidgetConfigureActivity>(
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfigureActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId),
    )

    /**
     * Case-insensitive substring match, polled for up to 10 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun configuringANewWidgetSavesTheChosenSpace() {
        // Trip exists first, so the picker offers two spaces and the one picked by name must be
        // the one saved.
        placeTripWidget(7)
        val lake = Space(name = "Lake house", emoji = "🏡", gridColumns = 1, gridRows = 1)
        runBlocking { ep.spaceRepo().saveLocalOnly(lake) }
        val result = placeWidget(8, "Lake house")
        assertEquals(lake.id, runBlocking { ep.widgetRepo().getByWidgetId(8) }!!.spaceId)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result must carry the configured id back; -1 only marks a missing extra.
        assertEquals(8, result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        // The widget shows its space at once.
        assertEquals("LAKE HOUSE", text(8, WR.id.widget_space_name))
        // Cancelling leaves the new widget without a space, and the host drops it.
        manager.bindAppWidgetId(9, provider)
        // Widget 9 is bound but its configure activity is cancelled.
        configure(9).use { scenario ->
            waitForText("Lake house")
            compose.onNodeWithText(app.getString(R.string.dialog_cancel)).performClick()
            assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
        }
        // The cancelled id has no saved mapping.
        assertNull(runBlocking { ep.widgetRepo().getByWidgetId(9) })
    }

    @Test
    fun widgetShowsPointsWithDistanceArrowAndHereWithinAccuracy() = runBlocking {
        val space = placeTripWidget(7)
        app.dataHolder.updateHeading(90f)
        app.dataHolder.updateLocation(android.location.Location("test").apply { latitude = 52.0; longitude = 21.0; accuracy = 12f })

        app.widgetUpdater.forceUpdateForSpace(space.id)

        assertEquals("TRIP", text(7, WR.id.widget_space_name))
        assertEquals("CAMP", text(7, WR.id.cell_0_name))
        assertEquals("⛺", text(7, WR.id.cell_0_emoji))
        // 0.01° of latitude is about 1112 m; facing east, the camp to the north is on the left.
        assertTrue(text(7, WR.id.cell_0_dist), text(7, WR.id.cell_0_dist).matches(Regex("111[0-3] m")))
        val arrow = view(7, WR.id.cell_0_arrow) as ImageView
        assertEquals(View.VISIBLE, arrow.visibility)
        // Bearing 0° to the north minus heading 90° gives 270°, so the bitmap must equal
        // WidgetArrow's arrow rotated by 270°.
        assertTrue((arrow.drawable as BitmapDrawable).bitmap.sameAs(WidgetArrow.rotated(app, 270f)))
        // The car, about 9 m away, is within the 12 m accuracy.
        assertEquals("CAR", text(7, WR.id.cell_1_name))
        assertEquals(app.getString(WR.string.widget_here), text(7, WR.id.cell_1_dist))
        // INVISIBLE rather than GONE, so the hidden arrow still takes its place in the cell
        // layout.
        assertEquals(View.INVISIBLE, view(7, WR.id.cell_1_arrow).visibility)
    }

    @Test
    fun powerButtonPausesThenResumesTheSpaceAndItsSensors() {
        val space = placeTripWidget(7)
        view(7, WR.id.widget_power_btn).performClick()
        waitUntil { paused(space) }
        // The only widget is paused now, so the sensor service is asked to stop.
        assertEquals(WayPointSensorService.ACTION_STOP, nextServiceStart().action)

        view(7, WR.id.widget_power_btn).performClick()
        waitUntil { !paused(space) }
        // Resuming starts the service by its own class name with no action.
        val start = nextServiceStart()
        assertEquals(WayPointSensorService::class.java.name, start.component!!.className)
        assertNull(start.action)
    }

    @Test
    fun processStartPausesEveryPlacedWidgetsSpace() {
        val trip = placeTripWidget(7)
        val lake = Space(name = "Lake house", emoji = "🏡", gridColumns = 1, gridRows = 1)
        // The second widget is saved straight to the repository and bound to the 1×1 provider,
        // skipping the configure flow, so both provider sizes are covered.
        runBlocking { ep.spaceRepo().saveLocalOnly(lake); ep.widgetRepo().save(WidgetInstance(8, lake.id)) }
        manager.bindAppWidgetId(8, ComponentName(app, WayPointAppWidget1x1::class.java))

        app.onCreate() // as in a new process with these widgets on the home screen

        // Both spaces must be paused, then the service is told to stop.
        waitUntil { paused(trip) && paused(lake) }
        assertEquals(WayPointSensorService.ACTION_STOP, nextServiceStart().action)
    }

    @Test
    fun removingTheWidgetDeletesItsSpaceMapping() {
        placeTripWidget(7)
        // The deleted broadcast goes straight to a fresh provider instance, as the system would
        // deliver it.
        WayPointAppWidget2x1().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))
        assertNull(runBlocking { ep.widgetRepo().getByWidgetId(7) })
    }

    @Test
    fun tappingACellOpensThatSpaceInTheEditor() {
        placeTripWidget(7)
        view(7, WR.id.cell_0).performClick()
        // The recorded intent is launched as is, so its extras alone must open the Trip space and
        // show its Camp point.
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        ActivityScenario.launch<MainActivity>(open).use { waitForText("Camp") }
    }

    @Test
    fun sensorServiceRunsInTheForegroundAndFeedsHeadingAndFixesIntoTheWidget() {
        placeTripWidget(7)
        // Started in the foreground without location permission, it still enters the foreground before stopping.
        val refused = shadowOf(Robolectric.buildService(WayPointSensorService::class.java).create().startCommand(0, 1).get())
        assertNotNull(refused.lastForegroundNotification)
        assertTrue(refused.isStoppedBySelf)
        // With the fine-location and foreground-location permissions granted and gyroscope,
        // accelerometer and magnetometer installed, the second start can run fully.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val (gyro, acc, mag) = listOf(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)
            .map { ShadowSensor.newInstance(it).also(sensors::addSensor) }
        val service = Robolectric.buildService(WayPointSensorService::class.java).create().startCommand(0, 1)
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals(app.getString(R.string.notif_sensor_running), notification.extras.getString(Notification.EXTRA_TEXT))
        // The sensor events below reach only listeners already registered, so this waits for the
        // service's registrations.
        waitUntil { sensors.listeners.isNotEmpty() }

        // Lying flat with its top to the east: gravity along z, magnetic north along -x.
        for (i in 1..30) {
            // Thirty rounds with no rotation and gyroscope timestamps advancing 20 ms (20,000,000
            // ns) each; afterwards the heading must be 90° within 2° and marked stabilized.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, floatArrayOf(0f, 0f, 9.81f)).build())
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, floatArrayOf(-20f, 0f, -40f)).build())
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, floatArrayOf(0f, 0f, 0f)).setTimestamp(i * 20_000_000L).build())
        }
        assertEquals(90f, app.dataHolder.headingDeg.value, 2f)
        assertTrue(app.dataHolder.headingStabilized.value)

        // The fused client is served from the platform's fixes (ShadowFusedLocation).
        fun fix(lat: Double, accuracy: Float) {
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = 21.0; this.accuracy = accuracy })
            // Idles the main looper so a listener registered on it receives the location.
            shadowOf(Looper.getMainLooper()).idle()
        }
        fix(52.0, 12f)
        // Later fixes count only within 30 m of accuracy.
        fix(51.9, 45f)
        // The 45 m reading at 51.9 is dropped, so Camp's distance still counts from 52.0, about
        // 1112 m.
        waitUntil { text(7, WR.id.cell_0_dist).matches(Regex("111[0-3] m")) }
        assertEquals(View.VISIBLE, view(7, WR.id.cell_0_arrow).visibility)
        fix(51.99, 20f)
        // The 20 m reading at 51.99 is taken: Camp is then 0.02° north, about 2224 m.
        waitUntil { text(7, WR.id.cell_0_dist).matches(Regex("222[0-9] m")) }
        service.destroy()
    }
}
