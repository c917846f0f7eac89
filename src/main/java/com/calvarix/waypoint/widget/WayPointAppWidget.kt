/*
 * Links each home-screen widget instance to a space and draws that space's points into a fixed
 * 4-column, 3-row grid of RemoteViews cells. onUpdate makes sure each widget id has a stored
 * mapping, using a pending space id from shared preferences when none exists, and then renders
 * through updateAppWidget. updateAppWidget reads the mapping, space, points and pause flag by
 * blocking on repository and settings calls. It then sets the header, the click intents and the
 * per-cell views. onDeleted removes mappings, and onEnabled and onDisabled start and stop a sensor
 * service named by class string.
 */
package com.calvarix.waypoint.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.calvarix.waypoint.data.model.WidgetInstance
import dagger.hilt.android.EntryPointAccessors
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

open class WayPointAppWidget : AppWidgetProvider() {

    companion object {
        const val EXTRA_SPACE_ID = "extra_space_id"
        /**
         * The layout always holds 4 × 3 = 12 cells, matching the 12 entries in each per-cell ID
         * array; a cell's index is row × LAYOUT_COLS + column.
         */
        const val LAYOUT_COLS = 4
        const val LAYOUT_ROWS = 3

        private val ROW_IDS = intArrayOf(R.id.row_0, R.id.row_1, R.id.row_2)
        /**
         * Row-major order. The arrays below must keep this exact order, because one index ci picks
         * the container, name, emoji, arrow, ring and distance views of the same cell.
         */
        private val CELL_IDS = intArrayOf(
            R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3,
            R.id.cell_4, R.id.cell_5, R.id.cell_6, R.id.cell_7,
            R.id.cell_8, R.id.cell_9, R.id.cell_10, R.id.cell_11,
        )
        private val NAME_IDS = intArrayOf(
            R.id.cell_0_name, R.id.cell_1_name, R.id.cell_2_name, R.id.cell_3_name,
            R.id.cell_4_name, R.id.cell_5_name, R.id.cell_6_name, R.id.cell_7_name,
            R.id.cell_8_name, R.id.cell_9_name, R.id.cell_10_name, R.id.cell_11_name,
        )
        private val EMOJI_IDS = intArrayOf(
            R.id.cell_0_emoji, R.id.cell_1_emoji, R.id.cell_2_emoji, R.id.cell_3_emoji,
            R.id.cell_4_emoji, R.id.cell_5_emoji, R.id.cell_6_emoji, R.id.cell_7_emoji,
            R.id.cell_8_emoji, R.id.cell_9_emoji, R.id.cell_10_emoji, R.id.cell_11_emoji,
        )
        private val ARROW_IDS = intArrayOf(
            R.id.cell_0_arrow, R.id.cell_1_arrow, R.id.cell_2_arrow, R.id.cell_3_arrow,
            R.id.cell_4_arrow, R.id.cell_5_arrow, R.id.cell_6_arrow, R.id.cell_7_arrow,
            R.id.cell_8_arrow, R.id.cell_9_arrow, R.id.cell_10_arrow, R.id.cell_11_arrow,
        )
        private val RING_IDS = intArrayOf(
            R.id.cell_0_ring, R.id.cell_1_ring, R.id.cell_2_ring, R.id.cell_3_ring,
            R.id.cell_4_ring, R.id.cell_5_ring, R.id.cell_6_ring, R.id.cell_7_ring,
            R.id.cell_8_ring, R.id.cell_9_ring, R.id.cell_10_ring, R.id.cell_11_ring,
        )
        private val DIST_IDS = intArrayOf(
            R.id.cell_0_dist, R.id.cell_1_dist, R.id.cell_2_dist, R.id.cell_3_dist,
            R.id.cell_4_dist, R.id.cell_5_dist, R.id.cell_6_dist, R.id.cell_7_dist,
            R.id.cell_8_dist, R.id.cell_9_dist, R.id.cell_10_dist, R.id.cell_11_dist,
        )
    }

    override fun onUpdate(ctx: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val ep = EntryPointAccessors.fromApplication(ctx.applicationContext, WidgetEntryPoint::class.java)

        for (id in appWidgetIds) {
            // runBlocking holds the broadcast thread until the lookup returns; null means this
            // widget id has no space mapping yet.
            val existing = runBlocking { ep.widgetRepo().getByWidgetId(id) }
            android.util.Log.d("WP_WIDGET", "onUpdate id=$id existing=${existing?.spaceId}")
            if (existing == null) {
                val prefs = ctx.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
                // A pending id is used only for a widget that has no mapping; it is stored as a
                // UUID string.
                val pending = prefs.getString("pending_space_id", null)
                android.util.Log.d("WP_WIDGET", "onUpdate id=$id no mapping, pending=$pending")
                if (pending != null) {
                    try {
                        runBlocking {
                            // UUID.fromString throws on a malformed string, and a failed save
                            // throws too; both land in the catch, and the pending key is kept
                            // because removal comes after the save.
                            ep.widgetRepo().save(WidgetInstance(id, UUID.fromString(pending)))
                        }
                        // Removing the key after the first successful save means only the first
                        // unmapped id in this loop takes the pending space; later unmapped ids
                        // stay unmapped.
                        prefs.edit().remove("pending_space_id").apply()
                        android.util.Log.d("WP_WIDGET", "onUpdate id=$id saved via pending fallback")
                    } catch (e: Exception) {
                        android.util.Log.e("WP_WIDGET", "onUpdate id=$id pending fallback failed", e)
                    }
                }
            }
            // Runs for every id, so an id still without a mapping is drawn with the blank layout.
            updateAppWidget(ctx, appWidgetManager, id)
        }
    }

    override fun onDeleted(ctx: Context, appWidgetIds: IntArray) {
        val ep = EntryPointAccessors.fromApplication(ctx.applicationContext, WidgetEntryPoint::class.java)
        for (id in appWidgetIds) {
            runBlocking { ep.widgetRepo().delete(id) }
        }
    }

    override fun onEnabled(ctx: Context) {
        try {
            // Any exception from starting the service is swallowed, so enabling the widget never
            // fails on it.
            val intent = Intent().apply { setClassName(ctx.packageName, "com.calvarix.waypoint.app.service.WayPointSensorService") }
            ctx.startForegroundService(intent)
        } catch (_: Exception) {}
    }

    override fun onDisabled(ctx: Context) {
        try {
            val intent = Intent().apply { setClassName(ctx.packageName, "com.calvarix.waypoint.app.service.WayPointSensorService") }
            ctx.stopService(intent)
        } catch (_: Exception) {}
    }

    private fun updateAppWidget(ctx: Context, manager: AppWidgetManager, appWidgetId: Int) {
        val ep = EntryPointAccessors.fromApplication(ctx.applicationContext, WidgetEntryPoint::class.java)

        // Reads the mapping again instead of taking it from onUpdate, so this method also works on
        // its own.
        val spaceId = runBlocking { ep.widgetRepo().getByWidgetId(appWidgetId)?.spaceId }
        val views = RemoteViews(ctx.packageName, R.layout.widget_layout)

        if (spaceId == null) {
            // With no space, the empty-state text is hidden as well, leaving only the header from
            // the layout.
            views.setViewVisibility(R.id.empty_state, View.GONE)
            ROW_IDS.forEach { views.setViewVisibility(it, View.GONE) }
            CELL_IDS.forEach { views.setViewVisibility(it, View.GONE) }
            manager.updateAppWidget(appWidgetId, views)
            return
        }

        val space  = runBlocking { ep.spaceRepo().getById(spaceId) }

        // first() takes only the current snapshot of the flow; later changes are not observed
        // here.
        val allPoints = runBlocking { ep.pointRepo().observeBySpace(spaceId).first() }
        // If the settings call fails, the error is logged and the space is drawn as not paused.
        val isPaused = try {
            runBlocking { ep.settings().isSpacePaused(spaceId.toString()) }
        } catch (e: Exception) {
            android.util.Log.e("WP_WIDGET", "settings().isSpacePaused crash", e)
            false
        }

        // These defaults apply only when the space lookup returns null. Values above 4 columns or
        // 3 rows still show at most the 12 layout cells.
        val widgetCols = space?.gridColumns ?: 3
        val widgetRows = space?.gridRows ?: 2

        // Content padding: 4dp on three sides, end padding 6dp for a single column, 36dp otherwise
        val density = ctx.resources.displayMetrics.density
        val p4 = (4 * density).toInt()
        // For example, at density 2.0 this gives p4 = 8 px and endPad = 72 px, or 12 px for one
        // column; toInt truncates fractional pixels.
        val endPad = if (widgetCols <= 1) (6 * density).toInt() else (36 * density).toInt()
        views.setViewPadding(R.id.widget_content, p4, p4, endPad, p4)

        // Only include points that are both located on the map AND assigned a slot in the grid
        val configuredPoints = allPoints.filter {
            it.gridSlotIndex != null && it.latitude != null && it.longitude != null
        }
        // The `!!` cannot fail because of the filter. When two points share a slot, associateBy
        // keeps the last one.
        val pointBySlot = configuredPoints.associateBy { it.gridSlotIndex!! }

        // Header
        val spaceName = space?.name ?: ""
        views.setTextViewText(R.id.widget_space_name, spaceName.uppercase())
        WidgetPauseReceiver.applyPowerIcon(views, isPaused)

        // Click pending intents
        val openIntent = Intent().apply {
            setClassName(ctx.packageName, "com.calvarix.waypoint.app.MainActivity")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_SPACE_ID, spaceId.toString())
        }
        // Using appWidgetId as the request code gives each widget its own PendingIntent, so
        // FLAG_UPDATE_CURRENT swaps only this widget's space id extra. All cells share this one
        // intent.
        val openPi = PendingIntent.getActivity(ctx, appWidgetId, openIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        CELL_IDS.forEach { views.setOnClickPendingIntent(it, openPi) }

        // Pause button
        val pauseIntent = Intent(WidgetPauseReceiver.ACTION_TOGGLE_PAUSE).apply {
            setClass(ctx, WidgetPauseReceiver::class.java)
            putExtra(EXTRA_SPACE_ID, spaceId.toString())
        }
        // The + 10000 offset gives each widget its own broadcast PendingIntent, so updating one
        // widget's extra does not change another's.
        val pausePi = PendingIntent.getBroadcast(ctx, appWidgetId + 10000, pauseIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.widget_power_btn, pausePi)

        // Grid
        if (configuredPoints.isEmpty()) {
            views.setViewVisibility(R.id.empty_state, View.VISIBLE)
            views.setTextViewText(R.id.empty_state_text, ctx.getString(R.string.widget_empty_place_points))
            ROW_IDS.forEach { views.setViewVisibility(it, View.GONE) }
            CELL_IDS.forEach { views.setViewVisibility(it, View.GONE) }
        } else {
            views.setViewVisibility(R.id.empty_state, View.GONE)
            views.setViewVisibility(R.id.row_0, View.VISIBLE)
            // Row 0 is always shown when points exist; rows 1 and 2 show only when the space has
            // more than 1 or 2 rows.
            views.setViewVisibility(R.id.row_1, if (widgetRows > 1) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.row_2, if (widgetRows > 2) View.VISIBLE else View.GONE)

            for (lr in 0 until LAYOUT_ROWS) {
                for (lc in 0 until LAYOUT_COLS) {
                    // For example, lr = 1 and lc = 2 give ci = 6.
                    val ci = lr * LAYOUT_COLS + lc // always 0..11

                    // Hide slots that are outside the current grid config
                    if (lr >= widgetRows || lc >= widgetCols) {
                        views.setViewVisibility(CELL_IDS[ci], View.GONE)
                        continue
                    }

                    // The slot number uses the 4-wide layout numbering, not the space's column
                    // count: in a 3-column space, the first cell of row 1 is slot 4. A point whose
                    // slot falls in a hidden cell is not drawn.
                    val mainSlot = lr * LAYOUT_COLS + lc
                    val point = pointBySlot[mainSlot]
                    if (point != null) {
                        views.setTextViewText(NAME_IDS[ci], point.name.uppercase())
                        views.setTextViewText(EMOJI_IDS[ci], point.emoji)
                        // The distance always shows a dash, and the arrow is drawn at rotation 0
                        // when not paused.
                        views.setTextViewText(DIST_IDS[ci], "—")
                        views.setViewVisibility(CELL_IDS[ci], View.VISIBLE)

                        if (isPaused) {
                            // INVISIBLE keeps the arrow's space, so the cell layout does not shift
                            // when paused.
                            views.setViewVisibility(ARROW_IDS[ci], View.INVISIBLE)
                        } else {
                            views.setViewVisibility(ARROW_IDS[ci], View.VISIBLE)
                            views.setImageViewBitmap(ARROW_IDS[ci], WidgetArrow.rotated(ctx, 0.0f))
                        }

                        // setInt calls the view's setBackgroundResource method by name through
                        // RemoteViews.
                        views.setInt(RING_IDS[ci], "setBackgroundResource", R.drawable.widget_ring_bg)
                    } else {
                        views.setViewVisibility(CELL_IDS[ci], View.GONE)
                    }
                }
            }
        }

        // Sends the full RemoteViews built above; views not touched here keep the values from the
        // layout XML.
        manager.updateAppWidget(appWidgetId, views)
    }
}
