package com.calvarix.waypoint.app.ui.screen.editor

import android.location.Location

import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space

/**
 * Returns null while the space is null, so no state is built without one.
 */
internal fun buildStateOrNull(
    space: Space?,
    list: List<Point>,
    iconMap: Map<String, List<String>>,
    aux: Triple<Boolean, ViewerState, OverlayState>,
): SpaceEditorUiState? {
    val (isSharingLocation, vs, overlay) = aux
    return space?.let { buildState(it, list, isSharingLocation, vs, iconMap, overlay) }
}

private fun buildState(
    space: Space,
    points: List<Point>,
    isSharingLocation: Boolean,
    vs: ViewerState,
    iconMap: Map<String, List<String>>,
    overlay: OverlayState,
): SpaceEditorUiState {
    // Slot and row arithmetic uses this fixed width, not space.gridColumns.
    val cols = MAIN_GRID_COLS

    // Build the effective point list based on overlay mode.
    // Each entry is a (Point, isReadOnlyOverlay) pair so the slot-filling algorithm preserves the flag.
    val effectivePoints: List<Pair<Point, Boolean>> = when {
        // Public preview shows only parent points, all read-only. A missing override key clears
        // the slot, so that point is auto-placed.
        overlay.isPublicPreview -> overlay.parentPoints
            .map { p -> p.copy(gridSlotIndex = overlay.slotOverrides[p.id.toString()]) to true }

        overlay.isOverlay -> points
            .map { it to false } +
            overlay.parentPoints.map { p ->
                p.copy(gridSlotIndex = overlay.slotOverrides[p.id.toString()]) to true
            }

        else -> points.map { it to false }
    }

    // Two-pass slot filling: first honour explicit positions, then place the rest after the highest explicit slot.
    val byPosition = effectivePoints
        .filter { it.first.gridSlotIndex != null }
        .sortedBy { it.first.gridSlotIndex }
    val unpositioned = effectivePoints.filter { it.first.gridSlotIndex == null }
    // -1 when nothing has an explicit slot, so filling starts at slot 0.
    val maxSlot = byPosition.maxOfOrNull { it.first.gridSlotIndex!! } ?: -1
    // Example: highest slot 9 gives 9/4+1 = 3 rows; with gridRows 2 that is 3, plus one spare row
    // makes 16 slots.
    val rowsNeeded = maxOf(space.gridRows, maxSlot / cols + 1)
    val totalRows = rowsNeeded + 1
    val slots = arrayOfNulls<PointUi>(totalRows * cols)
    byPosition.forEach { (p, readOnly) ->
        val idx = p.gridSlotIndex!!
        // Points sharing an index overwrite each other; the last in sorted order wins.
        if (idx < slots.size) slots[idx] = p.toUi(vs.myLat, vs.myLon, vs.myAccuracy, readOnly)
    }
    // Unplaced points go after the highest explicit slot, never into gaps below it; any past the
    // last slot are not shown.
    var fill = (maxSlot + 1).coerceAtLeast(0)
    unpositioned.forEach { (p, readOnly) ->
        while (fill < slots.size && slots[fill] != null) fill++
        if (fill < slots.size) slots[fill++] = p.toUi(vs.myLat, vs.myLon, vs.myAccuracy, readOnly)
    }
    // Merge general + category-specific icons, general first, no duplicates.
    val pointIcons = ((iconMap["general"] ?: emptyList()) +
        (space.categoryId?.let { iconMap[it] } ?: emptyList())).distinct()
    return SpaceEditorUiState(
        spaceId = space.id.toString(),
        spaceName = space.name,
        spaceEmoji = space.emoji,
        accessType = space.accessType,
        gridSlots = slots.toList(),
        gridRows = totalRows,
        widgetColumns = space.gridColumns,
        widgetRows = space.gridRows,
        accessMembersCount = space.participantCount + 1,
        accessPendingCount = space.pendingCount,
        accessSubscribersCount = space.participantCount,
        isSharingLocation = isSharingLocation,
        myLat = vs.myLat,
        myLon = vs.myLon,
        extraColumn = vs.extraColumn,
        extraRow = vs.extraRow,
        extraSatelliteMap = vs.extraSatelliteMap,
        categoryId = space.categoryId,
        pointIcons = pointIcons,
        isPublicPreview = overlay.isPublicPreview,
        isOverlay = overlay.isOverlay,
        isParentGone = overlay.isParentGone,
    )
}

private fun Point.toUi(
    myLat: Double?,
    myLon: Double?,
    myAccuracy: Float?,
    isReadOnlyOverlay: Boolean = false,
): PointUi {
    val ptLat = latitude
    val ptLon = longitude
    val hasLocation = ptLat != null && ptLon != null
    var distance: Double? = null
    var bearing = 0f
    // Distance and bearing need both positions; otherwise distance stays null and bearing 0.
    if (myLat != null && myLon != null && ptLat != null && ptLon != null) {
        val results = FloatArray(2)
        Location.distanceBetween(myLat, myLon, ptLat, ptLon, results)
        distance = results[0].toDouble()
        bearing = results[1]
    }
    // Arrival radius: null accuracy counts as 5 m, and 30 m is capped to 15 m.
    val accuracy = (myAccuracy?.toDouble() ?: 5.0).coerceIn(5.0, 15.0)
    return PointUi(
        id = id.toString(),
        name = name,
        emoji = emoji,
        arrowColor = arrowColor,
        hasLocation = hasLocation,
        lat = latitude,
        lon = longitude,
        savedAt = savedAt,
        bearingDeg = bearing,
        distanceMeters = distance,
        isArrived = distance != null && distance <= accuracy,
        isReadOnlyOverlay = isReadOnlyOverlay,
    )
}
