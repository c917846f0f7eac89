package com.calvarix.waypoint.app.ui.bugreport

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Robi zrzut okna aktywności przez [PixelCopy]. Zwraca `null`, gdy okna brak,
 * ma ono zerowy rozmiar albo kopiowanie się nie powiodło.
 */
suspend fun captureActivityWindow(activity: Activity): Bitmap? {
    val window = activity.window ?: return null
    val rootView = window.decorView
    val width = rootView.width
    val height = rootView.height

    // A view that has not been laid out yet has zero size; return null before creating a bitmap.
    if (width <= 0 || height <= 0) return null

    // ARGB_8888 uses 4 bytes per pixel: a 1080×2400 window takes about 10.4 MB.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    return suspendCancellableCoroutine<Bitmap?> { cont ->
        try {
            PixelCopy.request(
                window,
                bitmap,
                object : PixelCopy.OnPixelCopyFinishedListener {
                    // Przy niepowodzeniu zwalniamy bitmapę i zwracamy `null`.
                    override fun onPixelCopyFinished(result: Int) {
                        if (result == PixelCopy.SUCCESS) {
                            cont.resume(bitmap)
                        } else {
                            bitmap.recycle()
                            cont.resume(null)
                        }
                    }
                },
                Handler(Looper.getMainLooper()),
            )
        } catch (_: Throwable) {
            // Wywołanie może rzucić wyjątek; wtedy zwracamy `null`.
            bitmap.recycle()
            // A throwing request still resumes the coroutine, with null, after freeing the bitmap.
            cont.resume(null)
        }
    }
}

/**
 * Zmniejsza bitmapę tak, by jej dłuższy bok miał najwyżej [maxDimension]
 * pikseli, z zachowaniem proporcji.
 */
fun Bitmap.downscaleTo(maxDimension: Int): Bitmap {
    val w = width
    val h = height
    val largest = maxOf(w, h)
    // Returns this same bitmap, not a copy, when it is already small enough.
    if (largest <= maxDimension) return this
    // Example: 2160×4800 with max 1080 gives ratio 0.225 and 486×1080; toInt truncates fractions.
    val ratio = maxDimension.toFloat() / largest
    val newW = (w * ratio).toInt()
    val newH = (h * ratio).toInt()
    return Bitmap.createScaledBitmap(this, newW, newH, true)
}

/** Koduje [Bitmap] jako bajty PNG. */
fun Bitmap.toPngBytes(): ByteArray {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value does not change the output.
    compress(Bitmap.CompressFormat.PNG, 100, baos)
    return baos.toByteArray()
}
