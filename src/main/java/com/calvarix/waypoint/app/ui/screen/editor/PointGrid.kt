/*
 * Draws the space editor's slot grid, row by row from state.gridSlots, with each cell recording
 * its bounds in root coordinates into a shared map. A long-press drag on a cell uses that map to
 * track the nearest cell, and on release it reports the pair through onSwapSlots. The drag state
 * is remembered state that every cell's gesture handler reads and writes. After the grid is laid
 * out, a Canvas overlay reuses cell 0's measured bounds to outline the widget footprint, and a
 * small gear glyph is drawn in the top-right corner.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import kotlin.math.cos
import kotlin.math.sin

/**
 * Every cell shares this fixed height, so the frame overlay can take all row heights from cell 0.
 */
private val SLOT_HEIGHT = 98.dp

/**
 * Rejilla de puntos de 4 columnas; una pulsación larga arrastra un punto
 * y al soltarlo se intercambia con la casilla más cercana.
 */
@Composable
fun PointGrid(
    state: SpaceEditorUiState,
    headingDeg: Float = 0f,
    headingStabilized: Boolean = true,
    onEmptyTap: (Int) -> Unit,
    onPointTap: (String) -> Unit,
    onReadOnlyPointTap: (PointUi) -> Unit = {},
    onSwapSlots: (fromIdx: Int, toIdx: Int) -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Slot index to cell bounds in root coordinates, refilled on every layout; both drag
    // hit-testing and the frame overlay read it.
    val cellRects = remember { mutableStateMapOf<Int, Rect>() }
    // Index of the slot being dragged, or null when no drag is active; onDrag and onDragEnd do
    // nothing useful while it is null.
    var dragFromSlot by remember { mutableStateOf<Int?>(null) }
    // Slot whose center is currently nearest the dragged point; it becomes the swap target on
    // release.
    var dragHoverSlot by remember { mutableStateOf<Int?>(null) }
    // Total finger movement since the drag began, added to the origin cell's center to place the
    // dragged point.
    var accDelta by remember { mutableStateOf(Offset.Zero) }
    // Needed to turn the root-coordinate cell rects into coordinates local to this Box for the
    // Canvas.
    var boxRootBounds by remember { mutableStateOf<Rect?>(null) }
    val frameCorner = RoundedCornerShape(18.dp)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(frameCorner)
            .background(pal.card)
            .border(1.dp, pal.line, frameCorner)
            .onGloballyPositioned { boxRootBounds = it.boundsInRoot() },
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            for (row in 0 until state.gridRows) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    for (col in 0 until MAIN_GRID_COLS) {
                        // Row-major index, so the first cell of row 1 follows the last cell of row
                        // 0.
                        val idx = row * MAIN_GRID_COLS + col
                        // getOrNull lets indices past the end of gridSlots render as empty slots
                        // instead of throwing.
                        val point = state.gridSlots.getOrNull(idx)
                        val isDragging = dragFromSlot == idx
                        // The origin cell is never highlighted as a target, even when it is the
                        // nearest cell.
                        val isHover = dragHoverSlot == idx && dragFromSlot != idx

                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(SLOT_HEIGHT)
                                .onGloballyPositioned { cellRects[idx] = it.boundsInRoot() }
                                .alpha(if (isDragging) 0.35f else 1f)
                                .pointerInput(idx, point?.id) {
                                    // On each move the accumulated delta is added to the origin
                                    // center and the cell with the closest center wins, origin
                                    // included; e.g. origin center (100,50) plus delta (90,0)
                                    // targets (190,50). Cancel clears the state without a swap.
                                    detectDragGesturesAfterLongPress(
                                        onDragStart = {
                                            if (point != null && (!point.isReadOnlyOverlay || state.isOverlay || state.isPublicPreview)) {
                                                // Only occupied slots start a drag, and read-only
                                                // overlay points only do so in overlay or
                                                // public-preview mode; otherwise dragFromSlot stays
                                                // null and the gesture is ignored.
                                                dragFromSlot = idx
                                                // Clears movement left over from an earlier drag so
                                                // the projection starts at the origin center.
                                                accDelta = Offset.Zero
                                            }
                                        },
                                        onDragEnd = {
                                            val from = dragFromSlot
                                            val to = dragHoverSlot
                                            if (from != null && to != null && from != to) {
                                                // A drop on the origin cell, or one that never moved
                                                // (hover still null), reports nothing.
                                                onSwapSlots(from, to)
                                            }
                                            dragFromSlot = null
                                            dragHoverSlot = null
                                        },
                                        onDragCancel = {
                                            dragFromSlot = null
                                            dragHoverSlot = null
                                        },
                                        onDrag = { change, dragAmount ->
                                            accDelta += dragAmount
                                            val from = dragFromSlot ?: return@detectDragGesturesAfterLongPress
                                            val fromRect = cellRects[from] ?: return@detectDragGesturesAfterLongPress
                                            val targetCenter = fromRect.center + accDelta
                                            dragHoverSlot = cellRects.minByOrNull { (_, r) ->
                                                (r.center - targetCenter).getDistance()
                                            }?.key
                                        },
                                    )
                                }
                                .then(
                                    if (isHover) {
                                        // Tints the cell that would receive the dragged point on
                                        // release.
                                        Modifier.background(pal.line, RoundedCornerShape(8.dp))
                                    } else {
                                        Modifier
                                    },
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (point != null) {
                                // Read-only overlay points get the whole PointUi through a
                                // separate callback; editable points are reported by id only.
                                val onTapPoint = {
                                    if (point.isReadOnlyOverlay) {
                                        onReadOnlyPointTap(point)
                                    } else {
                                        onPointTap(point.id)
                                    }
                                }

                                // Location counts as known whenever myLat is non-null, and
                                // stabilizing is the inverse of headingStabilized.
                                CompassSlot(
                                    point = point,
                                    size = 60.dp,
                                    myLocationKnown = state.myLat != null,
                                    headingDeg = headingDeg,
                                    stabilizing = !headingStabilized,
                                    onClick = onTapPoint
                                )
                            } else if (state.isPublicPreview) {
                                // Public preview shows a non-interactive placeholder for empty
                                // slots.
                                EmptyDotSlot(size = 60.dp)
                            } else {
                                // Elsewhere an empty slot is tappable and reports its own index.
                                EmptyCompassSlot(
                                    size = 60.dp,
                                    onClick = { onEmptyTap(idx) },
                                )
                            }
                        }
                    }
                }
            }
        }
        // Marco de ocupación: todo el rectángulo lógico que ocupa este space
        // en el widget (ancho = widgetColumns celdas + gaps, alto = widgetRows).
        // Empieza en la celda 0 y se extiende hacia abajo y a la derecha.
        val frameColor = Color(0xFFF97316)
        Canvas(Modifier.matchParentSize()) {
            // Nothing is drawn until both the Box and cell 0 have been measured, which is not the
            // case on the first composition.
            val box = boxRootBounds ?: return@Canvas
            val cell0 = cellRects[0] ?: return@Canvas
            val gapX = 10.dp.toPx()
            val gapY = 10.dp.toPx()
            // Assumes every column has cell 0's width, which weight(1f) provides; e.g. with
            // widgetColumns 2, cells of 80px and a 30px gap, the width is 2*80 + 1*30 = 190px.
            val frameW = state.widgetColumns * cell0.width + (state.widgetColumns - 1) * gapX
            val frameH = state.widgetRows * cell0.height + (state.widgetRows - 1) * gapY
            val cornerPx = 14.dp.toPx()
            // Subtracting the Box origin turns cell 0's root position into Canvas-local
            // coordinates, because the Canvas fills the Box.
            drawRoundRect(
                color = frameColor,
                topLeft = Offset(cell0.left - box.left, cell0.top - box.top),
                size = Size(frameW, frameH),
                cornerRadius = CornerRadius(cornerPx, cornerPx),
                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round),
            )
        }

        // Ícono de engranaje en la esquina superior derecha
        GearIconCorner(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 8.dp, end = 10.dp)
        )
    }
}

/**
 * Draws a gear-like glyph: an outlined ring, a filled hub and eight dots around the ring, all in
 * the palette's muted2 color.
 */
@Composable
fun GearIconCorner(modifier: Modifier = Modifier) {
    val pal = LocalWayPointPalette.current
    Box(modifier = modifier.size(14.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val stroke = 1f
            val cx = size.width / 2f
            val cy = size.height / 2f
            // Dividing by 2.6 rather than 2 keeps the ring inside the canvas, leaving room for the
            // dots placed 1.5px outside it.
            val r = size.minDimension / 2.6f
            drawCircle(color = pal.muted2, radius = r, style = Stroke(width = stroke))
            drawCircle(color = pal.muted2, radius = r * 0.35f)
            val teeth = 8
            val teethR = r + 1.5f
            for (i in 0 until teeth) {
                // Eight steps of PI/4 space the dots 45 degrees apart, starting at the right edge
                // and running clockwise on screen because y grows downward.
                val angle = i * (Math.PI / 4).toFloat()
                val px = cx + cos(angle) * teethR
                val py = cy + sin(angle) * teethR
                drawCircle(color = pal.muted2, radius = 0.8f, center = Offset(px, py))
            }
        }
    }
}
