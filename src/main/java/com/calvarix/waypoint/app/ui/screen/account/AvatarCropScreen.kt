/*
 * Lets the user pan, pinch-zoom and rotate an avatar image behind a dimmed mask with a circular
 * hole, then crops the circle and hands it on to be saved. The route composable feeds the view
 * model's bitmap and saving flags into the stateless screen and sends the confirmed crop back to
 * the view model. The screen keeps scale, rotation and offset as local state, which gestures, the
 * rotate button and the canvas matrix all read and write. The circle radius is 0.40 of the
 * viewport width in three places, and the crop only matches what is shown while these stay equal.
 */
package com.calvarix.waypoint.app.ui.screen.account

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.RotateLeft
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvarix.waypoint.app.R

@Composable
fun AvatarCropScreenRoute(
    uri: String,
    onDone: () -> Unit,
    vm: AvatarCropViewModel = hiltViewModel(),
) {
    // The screen recomposes whenever the view model publishes a new source bitmap, and it gets
    // null until one is loaded.
    val bitmap by vm.sourceBitmap.collectAsState()
    val saving by vm.saving.collectAsState()

    // This is keyed on uri, so it reloads only when the uri changes, and it never loads for an
    // empty uri.
    LaunchedEffect(uri) { if (uri.isNotEmpty()) vm.loadBitmap(uri) }

    // Confirm passes the cropped bitmap and onDone to the view model. Back calls onDone directly
    // without saving.
    AvatarCropScreen(
        bitmap     = bitmap,
        saving     = saving,
        onBack     = onDone,
        onConfirm  = { vm.saveAvatar(it, onDone) },
    )
}

/**
 * Stateless crop UI whose transform lives in remember state. A one-time effect fits the image once
 * both the bitmap and the viewport width are known. Gestures and the rotate button then change the
 * transform, a Matrix draws the image with it, an offscreen overlay dims everything outside the
 * circle, and Confirm crops with the same values.
 */
@Composable
fun AvatarCropScreen(
    bitmap:    Bitmap?,
    saving:    Boolean,
    onBack:    () -> Unit,
    onConfirm: (Bitmap) -> Unit,
) {
    // Transform state: scale, rotation (degrees), pan offset — start at neutral values
    var scale    by remember { mutableStateOf(1f) }
    // The rotation in degrees adds up without bound. Gestures and repeated -90 presses stack on
    // it.
    var rotation by remember { mutableStateOf(0f) }
    var offset   by remember { mutableStateOf(Offset.Zero) }
    // Makes the fit happen once, so later width changes or a new bitmap never reset the user's
    // pan, zoom or rotation.
    var initialized by remember { mutableStateOf(false) }
    // The smallest scale a pinch may reach: 0.3, or the fitted scale when that is smaller.
    var minScale by remember { mutableStateOf(0.3f) }

    // Viewport state for computing the crop region
    var cropWidthPx  by remember { mutableStateOf(0f) }

    // Set initial scale once both bitmap and viewport size are known
    LaunchedEffect(bitmap, cropWidthPx) {
        // The effect runs again whenever cropWidthPx changes, but it only fits while the screen is
        // uninitialized and the width is positive.
        if (!initialized && bitmap != null && cropWidthPx > 0f) {
            val circleR = cropWidthPx * 0.40f
            // Picks the larger ratio so the shorter image side fills the circle's diameter. For
            // example, width 1000 gives r=400 and a diameter of 800, so a 4000x3000 bitmap gets
            // max(0.2, 0.267)=0.267.
            scale = maxOf(
                (2 * circleR) / bitmap.width.toFloat(),
                (2 * circleR) / bitmap.height.toFloat(),
            )
            // In that example minScale becomes 0.267, so a pinch can still zoom out to the fitted
            // size even though it is below 0.3.
            minScale    = minOf(0.3f, scale)
            offset      = Offset.Zero
            rotation    = 0f
            initialized = true
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // ── Top bar ───────────────────────────────────────────────────────────
        Box(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(56.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(R.string.avatar_crop_title),
                color      = Color.White,
                fontSize   = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            Box(Modifier.align(Alignment.CenterStart)) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, tint = Color.White)
                }
            }
        }

        // ── Crop viewport ─────────────────────────────────────────────────────
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .onSizeChanged { cropWidthPx = it.width.toFloat() }
                .pointerInput(Unit) {
                    // The key is Unit, so the detector never restarts. It still sees current
                    // values because it reads the state delegates on each event. Zoom is clamped
                    // to the range from minScale to 8.
                    detectTransformGestures { _, pan, zoom, rot ->
                        scale    = (scale * zoom).coerceIn(minScale, 8f)
                        rotation += rot
                        // Pan adds up in screen pixels whatever the rotation, which matches the
                        // final translate step of the matrix.
                        offset   += pan
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // Image drawn via nativeCanvas.drawBitmap with the current transform
            if (bitmap != null) {
                Canvas(Modifier.fillMaxSize()) {
                    val matrix = Matrix()
                    // The matrix centres the bitmap on the origin first, so the scale and rotation
                    // that follow pivot on the image centre, not its corner.
                    matrix.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
                    matrix.postScale(scale, scale)
                    matrix.postRotate(rotation)
                    // The last step moves the image centre to the viewport centre plus the pan,
                    // the same point where the overlay's circle is centred.
                    matrix.postTranslate(size.width / 2f + offset.x, size.height / 2f + offset.y)
                    drawContext.canvas.nativeCanvas.drawBitmap(bitmap, matrix, null)
                }
            }

            // Dark overlay with transparent circular hole (displays crop area)
            val circleR = if (cropWidthPx > 0f) cropWidthPx * 0.40f else 0f
            if (circleR > 0f) {
                // Offscreen compositing keeps BlendMode.Clear inside this layer. The hole then
                // shows the image canvas underneath instead of wiping it.
                Canvas(
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                ) {
                    // The full-size dim goes down first, and the clear circle after it cuts the
                    // visible crop window.
                    drawRect(Color.Black.copy(alpha = 0.65f))
                    // With no center given, the circle sits at the canvas centre, the same point
                    // the image matrix centres on.
                    drawCircle(Color.Transparent, circleR, blendMode = BlendMode.Clear)
                    // Subtle circle border
                    drawCircle(
                        color  = Color.White.copy(alpha = 0.3f),
                        radius = circleR,
                        style  = androidx.compose.ui.graphics.drawscope.Stroke(width = 1.5.dp.toPx()),
                    )
                }
            }
        }

        // ── Bottom controls ───────────────────────────────────────────────────
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack) {
                Text(stringResource(R.string.action_back_cd), color = Color.White)
            }

            Box(
                Modifier
                    .size(44.dp)
                    .background(Color.White.copy(alpha = 0.12f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Each press rotates by 90 degrees counter-clockwise, on top of any gesture
                // rotation.
                TextButton(onClick = { rotation -= 90f }) {
                    Icon(Icons.Rounded.RotateLeft, null, tint = Color.White)
                }
            }

            // The radius is recomputed with the same 0.40 factor, and the crop is skipped while
            // the viewport has not been measured yet. The button is also disabled while saving, so
            // it cannot start a second save.
            Button(
                onClick = {
                    val circleR = cropWidthPx * 0.40f
                    if (bitmap != null && circleR > 0f)
                        onConfirm(
                            createCroppedBitmap(
                                bitmap,
                                offset,
                                scale,
                                rotation,
                                circleR,
                            )
                        )
                },
                enabled = bitmap != null && !saving,
            ) {
                // The label changes while a save is running.
                Text(
                    if (saving) "Zapisywanie…" else "Zatwierdź",
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
