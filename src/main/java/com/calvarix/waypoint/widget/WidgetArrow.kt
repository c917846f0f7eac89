package com.calvarix.waypoint.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * Direction arrow rendering for the widgets.
 *
 * The arrow is drawn once from the `widget_arrow` drawable into an ARGB bitmap, then
 * "rotated" by snapping the requested bearing onto a 2° grid and building the rotated
 * frame on demand — at most 180 cached bitmaps per process.
 */
internal object WidgetArrow {

    /** Cache bucket width in degrees: 180 icons max instead of 360. */
    private const val BUCKET_DEG = 2

    private const val SIZE_PX = 96

    private val cache = HashMap<Int, Bitmap>()
    private var base: Bitmap? = null

    /** Returns the arrow bitmap rotated clockwise by [degrees], snapped to the grid. */
    @Synchronized
    fun rotated(context: Context, degrees: Float): Bitmap {
        // NaN and infinities become 0°, because % would give NaN and roundToInt throws on NaN.
        val deg = if (degrees.isNaN() || degrees.isInfinite()) 0f else degrees
        // Normalises into [0, 360) and then snaps; the trailing % 360 folds 360 back to 0, e.g.
        // -1° → 359 → 179.5 → 180 → 360 → 0.
        val bucket = ((((deg % 360f) + 360f) % 360f) / BUCKET_DEG.toFloat())
            .roundToInt() * BUCKET_DEG % 360
        // Entries are never evicted and are shared, so callers must not modify or recycle them.
        return cache.getOrPut(bucket) {
            val out = Bitmap.createBitmap(SIZE_PX, SIZE_PX, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.rotate(bucket.toFloat(), SIZE_PX / 2f, SIZE_PX / 2f)
            canvas.drawBitmap(base(context), 0f, 0f, null)
            out
        }
    }

    @Synchronized
    private fun base(context: Context): Bitmap = base ?: run {
        val drawable = checkNotNull(context.getDrawable(R.drawable.widget_arrow)) {
            "widget_arrow drawable missing"
        }
        val bmp = Bitmap.createBitmap(SIZE_PX, SIZE_PX, Bitmap.Config.ARGB_8888)
        // Drawable bounds start empty, so without this nothing would be drawn.
        drawable.setBounds(0, 0, SIZE_PX, SIZE_PX)
        drawable.draw(Canvas(bmp))
        base = bmp
        bmp
    }
}
