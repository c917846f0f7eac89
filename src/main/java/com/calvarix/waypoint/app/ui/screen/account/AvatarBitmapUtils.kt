/*
 * Renders the avatar crop into a new square bitmap. The source is placed with the given pan, zoom
 * and rotation, and only the part inside the circle is kept.
 */
package com.calvarix.waypoint.app.ui.screen.account

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.geometry.Offset

/**
 * offset is measured from the circle's centre in output pixels, and scale multiplies the source's
 * own pixel size.
 */
fun createCroppedBitmap(
    source: Bitmap,
    offset: Offset,
    scale: Float,
    rotation: Float,
    circleRadius: Float
): Bitmap {
    // Output is the circle's bounding square. A radius of 0.4 gives 0.8, which truncates to 0 and
    // is raised to 1, because createBitmap rejects a size of zero.
    val size = (circleRadius * 2).toInt().coerceAtLeast(1)
    val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val path = Path().apply {
        addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW)
    }
    // Clipping leaves pixels outside the circle transparent in the ARGB output.
    canvas.clipPath(path)

    // Center the source on the origin, scale and rotate it, then move it to the offset within the circle
    val matrix = Matrix().apply {
        // Each step is post-applied, so the steps run in this order. Centring first makes scaling
        // and rotation pivot on the image's centre.
        postTranslate(-source.width / 2f, -source.height / 2f)
        postScale(scale, scale)
        postRotate(rotation)
        // The image centre lands at the circle centre plus offset. For example, with radius 100
        // and offset (0, 0), a 400 by 300 source ends up centred at (100, 100).
        postTranslate(offset.x + circleRadius, offset.y + circleRadius)
    }
    // Anti-aliasing smooths the edges of the scaled and rotated image.
    canvas.drawBitmap(source, matrix, Paint(Paint.ANTI_ALIAS_FLAG))
    return result
}
