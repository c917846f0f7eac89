/*
 * Keeps the WayPoint home-screen widgets current by re-rendering each one about every 100 ms from
 * the heading and location held in SensorDataHolder. ALL_WIDGET_SIZES pairs each provider class
 * with its grid size. Each pass gets that provider's widget ids, resolves widget to space to
 * points through the repositories, and fills a fresh RemoteViews for the 4×3 cell layout.
 * updateWidget picks one of three renders: a stale warning, an empty-state message, or the cell
 * grid, where applyBearing draws sonar, arrived, or arrow plus distance. The force methods
 * re-render one space's widgets on demand, and hasActiveWidgets reports whether any linked space
 * is unpaused.
 */
package com.calvarix.waypoint.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.location.Location
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import com.calvarix.waypoint.data.service.BearingMath
import com.calvarix.waypoint.data.service.SensorDataHolder
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// All widget size variants and their (spaceCols, spaceRows) dimensions. Every widget provider class
// must be listed, or its instances are ignored when deciding whether to stop sensors.
val ALL_WIDGET_SIZES: Map<Class<out WayPointAppWidget>, Pair<Int, Int>> = mapOf(
    WayPointAppWidget::class.java    to Pair(3, 2),   // default 3×2
    WayPointAppWidget1x1::class.java to Pair(1, 1),
    WayPointAppWidget2x1::class.java to Pair(2, 1),
    WayPointAppWidget3x1::class.java to Pair(3, 1),
    WayPointAppWidget4x1::class.java to Pair(4, 1),
    WayPointAppWidget1x2::class.java to Pair(1, 2),
    WayPointAppWidget2x2::class.java to Pair(2, 2),
    WayPointAppWidget4x2::class.java to Pair(4, 2),
    WayPointAppWidget1x3::class.java to Pair(1, 3),
    WayPointAppWidget2x3::class.java to Pair(2, 3),
    WayPointAppWidget3x3::class.java to Pair(3, 3),
    WayPointAppWidget4x3::class.java to Pair(4, 3)
)

/**
 * Periodically re-renders all WayPoint home-screen widgets from the current heading,
 * location and the points of each widget's space.
 */

@Singleton
class WidgetUpdater @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataHolder: SensorDataHolder,
    private val widgetRepo: WidgetInstanceRepository,
    private val pointRepo: PointRepository,
    private val spaceRepo: SpaceRepository,
    private val settings: SettingsDataStore
) {
    // The single polling loop. After stop the reference stays, but a cancelled job reports
    // isActive false, so a later start launches a new loop.
    private var job: Job? = null

    // The loop runs in the caller's scope, so cancelling that scope ends it as well as stop does.
    fun start(scope: CoroutineScope) {
        // Guards against a second concurrent loop when start is called repeatedly.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                // Catching per pass means one failing widget update does not end the loop. A
                // cancellation raised inside a pass is caught and logged too, and the loop then
                // ends at delay or at the isActive check.
                try {
                    updateAllWidgets()
                } catch (e: Exception) {
                    Log.e("WP_WIDGET", "updateAllWidgets crash: ${e.message}", e)
                }
                // 100 ms gives about ten passes per second. That is also how often the 120 ms
                // sonar frames are sampled.
                delay(100L)
            }
        }
    }

    fun stop() { job?.cancel() }

    // Heading and location are read once, so every widget in a pass is drawn from the same
    // snapshot.
    private suspend fun updateAllWidgets() {
        val manager = AppWidgetManager.getInstance(context)
        val headingDeg = dataHolder.headingDeg.value
        val location = dataHolder.location.value
        // Only provider classes present in ALL_WIDGET_SIZES are visited; ids of any other provider
        // are never refreshed here.
        for ((cls, size) in ALL_WIDGET_SIZES) {
            manager.getAppWidgetIds(ComponentName(context, cls)).forEach { widgetId ->
                updateWidget(manager, widgetId, size.first, size.second, headingDeg, location)
            }
        }
    }

    /**
     * Renders every widget linked to [spaceId] without heading or location, so its
     * point cells show the sonar loading state.
     */
    suspend fun forceLoadingState(spaceId: UUID) {
        // Passing heading 0f and a null location makes applyBearing take its waiting branch. The
        // stale check, the empty-state check and the paused override in updateWidget still take
        // precedence.
        val manager = AppWidgetManager.getInstance(context)
        for ((cls, size) in ALL_WIDGET_SIZES) {
            manager.getAppWidgetIds(ComponentName(context, cls)).forEach { widgetId ->
                val instance = widgetRepo.getByWidgetId(widgetId) ?: return@forEach
                val widgetSpaceId = instance.spaceId ?: return@forEach
                // updateWidget resolves the instance again itself; this lookup only filters
                // widgets by space.
                if (widgetSpaceId == spaceId) updateWidget(manager, widgetId, size.first, size.second, 0f, null)
            }
        }
    }

    /** Re-renders every widget linked to [spaceId] with the current heading and location. */
    suspend fun forceUpdateForSpace(spaceId: UUID) {
        // Same walk as forceLoadingState, but with the live heading and location, for an immediate
        // redraw of one space outside the loop's timing.
        val manager = AppWidgetManager.getInstance(context)
        val headingDeg = dataHolder.headingDeg.value
        val location = dataHolder.location.value
        for ((cls, size) in ALL_WIDGET_SIZES) {
            manager.getAppWidgetIds(ComponentName(context, cls)).forEach { widgetId ->
                val instance = widgetRepo.getByWidgetId(widgetId) ?: return@forEach
                val widgetSpaceId = instance.spaceId ?: return@forEach
                if (widgetSpaceId == spaceId) updateWidget(manager, widgetId, size.first, size.second, headingDeg, location)
            }
        }
    }

    /**
     * Returns true if at least one widget is linked to a space
     * and that space is not paused.
     */
    suspend fun hasActiveWidgets(): Boolean {
        val manager = AppWidgetManager.getInstance(context)
        // Paused spaces are held as UUID strings, hence the toString comparison below.
        val pausedIds = settings.pausedSpaceIds.first()
        for ((cls, _) in ALL_WIDGET_SIZES) {
            manager.getAppWidgetIds(ComponentName(context, cls)).forEach { widgetId ->
                val instance = widgetRepo.getByWidgetId(widgetId) ?: return@forEach
                val spaceId = instance.spaceId ?: return@forEach
                // forEach is inline, so this return leaves hasActiveWidgets at the first unpaused
                // linked widget. Widgets with no instance or no space are skipped; no widgets at
                // all yields false.
                if (spaceId.toString() !in pausedIds) return true
            }
        }
        return false
    }

    // expectedCols and expectedRows come from the provider's entry in ALL_WIDGET_SIZES, not from
    // the space.
    private suspend fun updateWidget(
        manager: AppWidgetManager,
        widgetId: Int,
        expectedCols: Int,
        expectedRows: Int,
        headingDeg: Float,
        location: Location?
    ) {
        // A missing instance, space link or space returns without calling updateAppWidget, so the
        // widget keeps whatever it last showed.
        val instance = widgetRepo.getByWidgetId(widgetId) ?: return
        val spaceId = instance.spaceId ?: return
        val space = spaceRepo.getById(spaceId) ?: return

        // first() takes the current snapshot of the points flow rather than subscribing.
        val points = pointRepo.observeBySpace(spaceId).first()
        // A new RemoteViews starts from the layout's defaults. That is why each branch sets row,
        // cell and empty-state visibility explicitly.
        val views = RemoteViews(context.packageName, R.layout.widget_layout)

        // padding-end is larger for widgets wider than one column
        val density = context.resources.displayMetrics.density
        // With density 2.0, a wide widget gets 72 px end padding and a one-column widget gets 12
        // px.
        val isNarrow = expectedCols <= 1
        fun dpPx(v: Int) = (v * density).toInt()
        views.setViewPadding(R.id.widget_content,
            dpPx(4), dpPx(4),
            dpPx(if (isNarrow) 6 else 36), dpPx(4)
        )

        // Read before the grid is drawn, but applied only after every cell is filled, so it
        // overrides the bearing output.
        val isPaused = settings.isSpacePaused(spaceId.toString())
        // Power icon reflects the current paused state
        WidgetPauseReceiver.applyPowerIcon(views, isPaused)

        views.setTextViewText(R.id.widget_space_name, space.name.uppercase())

        // Cap both dimensions of the actual space grid to what the widget can show.
        val spaceCols = minOf(space.gridColumns, 4)
        // The layout has at most 4 columns and 3 rows. A 5×4 space is capped to 4×3 and therefore
        // matches the 4×3 widget.
        val spaceRows = minOf(space.gridRows, 3)

        Log.d("WP_WIDGET", "id=$widgetId space=${space.name} gridCols=${space.gridColumns} gridRows=${space.gridRows} spaceCols=$spaceCols spaceRows=$spaceRows expectedCols=$expectedCols expectedRows=$expectedRows points=${points.size} location=$location")

        // The comparison is exact. A 3×2 space on a 2×2 widget renders the stale message and never
        // reaches the points.
        if (spaceCols != expectedCols || spaceRows != expectedRows) {
            Log.d("WP_WIDGET", "id=$widgetId → STALE")
            renderStaleMessage(views, spaceCols, spaceRows)
            manager.updateAppWidget(widgetId, views)
            return
        }

        // Only points with a grid slot and coordinates are rendered
        val locatedPoints = points.filter {
            // Points lacking a slot or either coordinate are dropped. This is what makes the !! on
            // latitude and longitude in applyBearing hold.
            it.gridSlotIndex != null && it.latitude != null && it.longitude != null
        }
        Log.d("WP_WIDGET", "id=$widgetId locatedPts=${locatedPoints.size} slots=${locatedPoints.map { it.gridSlotIndex }} allWithSlot=${points.count { it.gridSlotIndex != null }}")

        // If no points are positioned within the widget's display area, show "place points" message
        val hasPointInWidgetArea = locatedPoints.any { point ->
            val idx = point.gridSlotIndex!!
            (idx / 4) < expectedRows && (idx % 4) < expectedCols
        }
        // Slot indexes use 4 columns: slot 6 is row 1, column 2. It counts as inside a 3×2 widget
        // but not a 2×2 one.
        if (!hasPointInWidgetArea) {
            renderEmptyState(views, expectedRows)
            manager.updateAppWidget(widgetId, views)
            return
        }

        // Map by gridSlotIndex — always 4-col canonical
        val pointMap = locatedPoints.associateBy { it.gridSlotIndex!! }

        // Resets the visibility that renderEmptyState and renderStaleMessage change, since each
        // pass starts from a new RemoteViews.
        views.setViewVisibility(R.id.empty_state, View.GONE)
        views.setViewVisibility(R.id.row_0, View.VISIBLE)
        views.setViewVisibility(R.id.row_1, if (expectedRows > 1) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.row_2, if (expectedRows > 2) View.VISIBLE else View.GONE)

        // Walks all 12 layout cells, so cells outside the widget's size are explicitly hidden too.
        for (lr in 0..2) {
            for (lc in 0..3) {
                val ci = lr * 4 + lc
                val inGrid = lr < expectedRows && lc < expectedCols
                if (!inGrid) { views.setViewVisibility(CELL_IDS[ci], View.GONE); continue }

                // Equal to ci. Both the layout arrays and the stored slot use the same 4-column
                // index.
                val mainSlot = lr * 4 + lc
                // If two points share a slot, associateBy keeps the later one in the list.
                val point = pointMap[mainSlot]
                if (point != null) {
                    views.setViewVisibility(CELL_IDS[ci], View.VISIBLE)
                    views.setTextViewText(NAME_IDS[ci], point.name.uppercase())
                    views.setTextViewText(EMOJI_IDS[ci], point.emoji)
                    // A failure for one cell blanks only that cell's ring, arrow and distance; the
                    // other cells still render.
                    try {
                        applyBearing(views, ci, point, headingDeg, location)
                    } catch (e: Exception) {
                        Log.e("WP_WIDGET", "applyBearing crash cell=$ci pt=${point.name}", e)
                        views.setViewVisibility(ARROW_IDS[ci], View.INVISIBLE)
                        views.setInt(RING_IDS[ci], "setBackgroundResource", R.drawable.widget_ring_bg)
                        views.setTextViewText(DIST_IDS[ci], "—")
                    }
                } else {
                    // Empty slots inside the widget area are hidden rather than drawn as blank
                    // rings.
                    views.setViewVisibility(CELL_IDS[ci], View.GONE)
                }
            }
        }

        // When paused override bearing — show plain ring, no arrow, no distance
        if (isPaused) {
            // Applied to all 12 cells, including hidden ones. It replaces sonar, arrived and arrow
            // states, while names and emoji stay visible.
            for (id in ARROW_IDS)
                views.setViewVisibility(id, View.INVISIBLE)
            for (id in RING_IDS)
                views.setInt(id, "setBackgroundResource", R.drawable.widget_ring_bg)
            for (id in DIST_IDS)
                views.setTextViewText(id, "—")
        }

        manager.updateAppWidget(widgetId, views)
    }

    // Hides every row and cell so only the message shows.
    private fun renderEmptyState(views: RemoteViews, expectedRows: Int) {
        views.setViewVisibility(R.id.empty_state, View.VISIBLE)
        views.setTextViewText(R.id.empty_state_text, context.getString(R.string.widget_empty_place_points))
        views.setViewVisibility(R.id.row_0, View.GONE)
        views.setViewVisibility(R.id.row_1, View.GONE)
        views.setViewVisibility(R.id.row_2, View.GONE)
        for (ci in CELL_IDS.indices) views.setViewVisibility(CELL_IDS[ci], View.GONE)
    }

    // Reuses cell 0 as a warning tile: row 0 and that one cell stay visible and every other row
    // and cell is hidden.
    private fun renderStaleMessage(views: RemoteViews, spaceCols: Int, spaceRows: Int) {
        views.setViewVisibility(R.id.empty_state, View.GONE)
        views.setViewVisibility(R.id.row_0, View.VISIBLE)
        views.setViewVisibility(R.id.row_1, View.GONE)
        views.setViewVisibility(R.id.row_2, View.GONE)
        for (ci in CELL_IDS.indices) views.setViewVisibility(CELL_IDS[ci], View.GONE)
        views.setViewVisibility(CELL_IDS[0], View.VISIBLE)
        views.setTextViewText(NAME_IDS[0], context.getString(R.string.widget_stale_name))
        views.setTextViewText(EMOJI_IDS[0], "⚠️")
        views.setTextViewText(DIST_IDS[0], context.getString(R.string.widget_stale_dist))
        views.setViewVisibility(ARROW_IDS[0], View.INVISIBLE)
        views.setInt(RING_IDS[0], "setBackgroundResource", R.drawable.widget_ring_missing_bg)
    }

    // idx is the 0–11 cell index into the ID arrays. The point must have non-null coordinates,
    // which updateWidget's filter ensures.
    private fun applyBearing(
        views: RemoteViews,
        idx: Int,
        point: Point,
        headingDeg: Float,
        location: Location?
    ) {
        val ptLat = point.latitude!!
        val ptLon = point.longitude!!

        // An exact 0f heading is handled the same as no heading.
        if (headingDeg == 0f || location == null) {
            // Waiting for heading / GPS — cycle through sonar frames for animation
            val sonarFrame = ((System.currentTimeMillis() / SONAR_FRAME_MS) % SONAR_FRAMES.size).toInt()
            views.setInt(RING_IDS[idx], "setBackgroundResource", SONAR_FRAMES[sonarFrame])
            views.setViewVisibility(ARROW_IDS[idx], View.INVISIBLE)
            views.setTextViewText(DIST_IDS[idx], "…")
            return
        }

        // Restore ring background (may have been showing a placeholder/missing variant)
        views.setInt(RING_IDS[idx], "setBackgroundResource", R.drawable.widget_ring_bg)

        // Distance in metres from the device to the point.
        val distM = BearingMath.distanceM(location.latitude, location.longitude, ptLat, ptLon)
        // Accuracy-aware "arrived" threshold: the point is within the reported horizontal
        // error. Floored at 5 m.
        val arrivedThresholdM = maxOf(5.0, location.accuracy.toDouble())
        // An arrived point shows the arrived ring and the here text, and no arrow is drawn.
        if (distM <= arrivedThresholdM) {
            views.setViewVisibility(ARROW_IDS[idx], View.INVISIBLE)
            views.setInt(RING_IDS[idx], "setBackgroundResource", R.drawable.widget_ring_arrived_bg)
            views.setTextViewText(DIST_IDS[idx], context.getString(R.string.widget_here))
            return
        }

        views.setInt(RING_IDS[idx], "setBackgroundResource", R.drawable.widget_ring_bg)
        val geoBearing = BearingMath.bearingDeg(
            location.latitude, location.longitude, ptLat, ptLon
        )
        // Converts the geographic bearing into a bearing relative to the device's current heading.
        val deviceBearing = BearingMath.applyHeading(geoBearing, headingDeg)
        Log.d("WP_BEARING", "pt=${point.name} geo=${geoBearing.toInt()} head=${headingDeg.toInt()} dev=${deviceBearing.toInt()}")
        views.setViewVisibility(ARROW_IDS[idx], View.VISIBLE)
        // Arrow is rotated counter-clockwise by the device-relative bearing
        views.setImageViewBitmap(ARROW_IDS[idx], WidgetArrow.rotated(context, -deviceBearing))
        // toInt truncates, so 42.9 m shows as "42 m".
        views.setTextViewText(DIST_IDS[idx], "${distM.toInt()} m")
    }

    private companion object {
        /**
         * With six frames at 120 ms, a full sonar cycle takes 720 ms.
         */
        const val SONAR_FRAME_MS = 120L
        val SONAR_FRAMES = intArrayOf(
            R.drawable.widget_ring_sonar_0, R.drawable.widget_ring_sonar_1, R.drawable.widget_ring_sonar_2,
            R.drawable.widget_ring_sonar_3, R.drawable.widget_ring_sonar_4, R.drawable.widget_ring_sonar_5
        )

        /**
         * The six ID arrays share one index, row * 4 + column, over a 3×4 grid. Any new cell must
         * be added at the same position in each of them.
         */
        val CELL_IDS = intArrayOf(
            R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3,
            R.id.cell_4, R.id.cell_5, R.id.cell_6, R.id.cell_7,
            R.id.cell_8, R.id.cell_9, R.id.cell_10, R.id.cell_11
        )
        val NAME_IDS = intArrayOf(
            R.id.cell_0_name, R.id.cell_1_name, R.id.cell_2_name, R.id.cell_3_name,
            R.id.cell_4_name, R.id.cell_5_name, R.id.cell_6_name, R.id.cell_7_name,
            R.id.cell_8_name, R.id.cell_9_name, R.id.cell_10_name, R.id.cell_11_name
        )
        val EMOJI_IDS = intArrayOf(
            R.id.cell_0_emoji, R.id.cell_1_emoji, R.id.cell_2_emoji, R.id.cell_3_emoji,
            R.id.cell_4_emoji, R.id.cell_5_emoji, R.id.cell_6_emoji, R.id.cell_7_emoji,
            R.id.cell_8_emoji, R.id.cell_9_emoji, R.id.cell_10_emoji, R.id.cell_11_emoji
        )
        val ARROW_IDS = intArrayOf(
            R.id.cell_0_arrow, R.id.cell_1_arrow, R.id.cell_2_arrow, R.id.cell_3_arrow,
            R.id.cell_4_arrow, R.id.cell_5_arrow, R.id.cell_6_arrow, R.id.cell_7_arrow,
            R.id.cell_8_arrow, R.id.cell_9_arrow, R.id.cell_10_arrow, R.id.cell_11_arrow
        )
        val RING_IDS = intArrayOf(
            R.id.cell_0_ring, R.id.cell_1_ring, R.id.cell_2_ring, R.id.cell_3_ring,
            R.id.cell_4_ring, R.id.cell_5_ring, R.id.cell_6_ring, R.id.cell_7_ring,
            R.id.cell_8_ring, R.id.cell_9_ring, R.id.cell_10_ring, R.id.cell_11_ring
        )
        val DIST_IDS = intArrayOf(
            R.id.cell_0_dist, R.id.cell_1_dist, R.id.cell_2_dist, R.id.cell_3_dist,
            R.id.cell_4_dist, R.id.cell_5_dist, R.id.cell_6_dist, R.id.cell_7_dist,
            R.id.cell_8_dist, R.id.cell_9_dist, R.id.cell_10_dist, R.id.cell_11_dist
        )
    }
}
