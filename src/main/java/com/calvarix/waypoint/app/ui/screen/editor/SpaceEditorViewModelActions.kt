/*
 * Extension functions on the editor view model that add a point or change one space field. Each
 * space setter copies the given Space with one change, publishes it to spaceFlow, then persists
 * it. Later edits start from whatever Space the caller passes in.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import android.util.Log
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space

/**
 * Saves a new point in the given grid slot, then refreshes widgets for this space. The widget
 * refresh is skipped if the save throws. Any exception is logged rather than rethrown.
 */
suspend fun SpaceEditorViewModel.addPointAtSlot(
    current: Space, name: String, emoji: String, arrowColor: Int, lat: Double, lon: Double, slotIndex: Int,
) {
    try {
        pointRepo.save(Point(
            spaceId    = current.id, name = name, emoji = emoji,
            arrowColor = arrowColor, latitude = lat, longitude = lon,
            savedAt    = System.currentTimeMillis(), gridSlotIndex = slotIndex,
        ))
        widgetUpdater.forceUpdateForSpace(spaceId)
    } catch (e: Exception) {
        Log.e("WPGps", "addPointAtSlot exception: ${e.message}", e)
    } finally {
        // Runs on both success and failure, so the GPS saving flag is cleared even when the save
        // throws.
        _gpsPointSaving.value = false
    }
}

suspend fun SpaceEditorViewModel.setAccessType(current: Space, newType: AccessType) {
    val updated = current.copy(accessType = newType)
    // Shown before the save returns, so a change made meanwhile builds on this one instead of
    // overwriting it.
    spaceFlow.value = updated
    spaceRepo.save(updated)
}

suspend fun SpaceEditorViewModel.setIcon(current: Space, iconString: String) {
    val updated = current.copy(emoji = iconString)
    spaceFlow.value = updated
    spaceRepo.save(updated)
}

suspend fun SpaceEditorViewModel.setName(current: Space, trimmed: String) {
    // No trimming or empty check happens here, so an empty string is stored as given.
    val updated = current.copy(name = trimmed)
    spaceFlow.value = updated
    spaceRepo.save(updated)
}

suspend fun SpaceEditorViewModel.setWidgetSize(current: Space, cols: Int, rows: Int) {
    val updated = current.copy(gridColumns = cols, gridRows = rows)
    spaceFlow.value = updated
    // Unlike the other setters, the grid size goes through saveLocalOnly.
    spaceRepo.saveLocalOnly(updated)
}
