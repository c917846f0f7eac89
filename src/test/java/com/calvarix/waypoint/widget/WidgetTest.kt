package com.calvarix.waypoint.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.data.db.WayPointDatabase
import com.calvarix.waypoint.data.di.DataModule
import com.calvarix.waypoint.data.di.NetworkModule
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.model.WidgetInstance
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import com.calvarix.waypoint.data.service.SensorDataHolder
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Stands in for the Hilt application component: injects the receiver with the test's objects. */
class WidgetTestApp : Application(), GeneratedComponentManager<Any>, WidgetPauseReceiver_GeneratedInjector {
    var injector: (WidgetPauseReceiver) -> Unit = {}
    override fun generatedComponent(): Any = this
    override fun injectWidgetPauseReceiver(receiver: WidgetPauseReceiver) = injector(receiver)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = WidgetTestApp::class)
class WidgetTest {

    private val app = ApplicationProvider.getApplicationContext<WidgetTestApp>()
    private val db: WayPointDatabase = DataModule.provideDatabase(app)
    private val api = NetworkModule.provideWayPointApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
    private val holder = SensorDataHolder()
    private val settings = SettingsDataStore(app)
    private val widgets = WidgetInstanceRepository(db.widgetInstanceDao())
    private val points = PointRepository(db.pointDao(), api, AuthRepository(api))
    private val spaces = SpaceRepository(db.spaceDao(), api, AuthRepository(api), db.pointDao())
    private val updater = WidgetUpdater(app, holder, widgets, points, spaces, settings)
    private val manager = shadowOf(AppWidgetManager.getInstance(app))

    @After
    fun tearDown() = db.close()

    private fun text(widgetId: Int, id: Int) = manager.getViewFor(widgetId).findViewById<TextView>(id)!!.text.toString()

    @Test
    fun widgetShowsPointsWithDistanceAndHereWithinAccuracy() = runBlocking {
        val space = Space(name = "Trip", emoji = "🧭", gridColumns = 2, gridRows = 1)
        spaces.saveLocalOnly(space)
        points.save(Point(spaceId = space.id, name = "Camp", emoji = "⛺", arrowColor = 0, latitude = 52.01, longitude = 21.0, gridSlotIndex = 0))
        points.save(Point(spaceId = space.id, name = "Car", emoji = "🚗", arrowColor = 0, latitude = 52.00008, longitude = 21.0, gridSlotIndex = 1))
        val widgetId = 7
        manager.bindAppWidgetId(widgetId, ComponentName(app, WayPointAppWidget2x1::class.java))
        widgets.save(WidgetInstance(widgetId, space.id))
        holder.updateHeading(90f)
        holder.updateLocation(Location("test").apply { latitude = 52.0; longitude = 21.0; accuracy = 12f })

        updater.forceUpdateForSpace(space.id)

        assertEquals("TRIP", text(widgetId, R.id.widget_space_name))
        assertEquals("CAMP", text(widgetId, R.id.cell_0_name))
        // 0.01° of latitude is about 1112 m; the car, about 9 m away, is within the 12 m accuracy.
        assertTrue(text(widgetId, R.id.cell_0_dist), text(widgetId, R.id.cell_0_dist).matches(Regex("111[0-3] m")))
        assertEquals("CAR", text(widgetId, R.id.cell_1_name))
        assertEquals(app.getString(R.string.widget_here), text(widgetId, R.id.cell_1_dist))
    }

    @Test
    fun powerButtonPausesThenResumesTheSpace() = runBlocking {
        app.injector = {
            it.dataHolder = holder; it.settings = settings; it.widgetRepo = widgets; it.widgetUpdater = updater
        }
        holder.markAutoPauseDone()
        val spaceId = java.util.UUID.randomUUID().toString()
        suspend fun toggleAndWait(paused: Boolean) {
            app.sendBroadcast(Intent(WidgetPauseReceiver.ACTION_TOGGLE_PAUSE)
                .setClass(app, WidgetPauseReceiver::class.java)
                .putExtra(WidgetPauseReceiver.EXTRA_SPACE_ID, spaceId))
            shadowOf(Looper.getMainLooper()).idle()
            withTimeout(5_000) { while (settings.isSpacePaused(spaceId) != paused) delay(20) }
        }
        toggleAndWait(paused = true)
        assertTrue(settings.isSpacePaused(spaceId))
        toggleAndWait(paused = false)
        assertFalse(settings.isSpacePaused(spaceId))
        // Resuming starts the sensor service (pausing the last active space sent it SENSOR_STOP).
        withTimeout(5_000) {
            while (shadowOf(app).allStartedServices.none { it.action == null && it.component?.className?.endsWith("WayPointSensorService") == true }) delay(20)
        }
    }
}
