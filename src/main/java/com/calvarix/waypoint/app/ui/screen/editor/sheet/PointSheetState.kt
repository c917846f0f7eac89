package com.calvarix.waypoint.app.ui.screen.editor.sheet

import com.calvarix.waypoint.app.ui.screen.editor.PointUi

// ============================================================
// POINT SHEET STATE MACHINE
// ============================================================

sealed class PointSheetState {

    /**
     * Single shared instance meaning no sheet is shown. It carries no slot or point, so a
     * slotIndex or existingPointId has to come from one of the other states. Because the class is
     * sealed, an exhaustive when over PointSheetState must handle Hidden and every data class
     * below, and adding a new state forces each such when to cover it. The data class states
     * compare by their fields, so two states holding equal values are equal.
     */
    object Hidden : PointSheetState()

    // Empty slot — no point assigned yet
    data class EmptySlot(
        val slotIndex: Int,
        val draftName: String = "",
        val draftEmoji: String? = null   // null = no icon yet
    ) : PointSheetState()

    // Icon picker for an existing point
    data class IconPicker(val point: PointUi) : PointSheetState()

    // Icon picker for a point that is not saved yet
    data class IconPickerForNewPoint(
        val slotIndex: Int,
        val draftName: String,
        val draftEmoji: String
    ) : PointSheetState()

    // Occupied slot — the slot already has a point
    data class OccupiedSlot(
        val point: PointUi,
        val slotIndex: Int
    ) : PointSheetState()

    // New point setup — prefilled coordinates are null when not known
    data class NewPointSetup(
        val slotIndex: Int,
        val prefilledName: String = "",
        val prefilledLat: Double? = null,
        val prefilledLon: Double? = null
    ) : PointSheetState()

    // Edit existing point
    data class EditPoint(val point: PointUi) : PointSheetState()

    // Read-only view of a point
    data class ReadOnlyPoint(val point: PointUi) : PointSheetState()

    // GPS save sheet
    data class GpsSaving(
        val slotIndex: Int,
        val existingPointId: String?,   // null = nowy punkt, non-null = nadpisać istniejący
        val newName: String = "Nowy punkt",
        val newEmoji: String = "📍",
        val newArrowColor: Int = 0xFFFF0000.toInt(),
        val prefilledLat: Double? = null,
        val prefilledLon: Double? = null
    ) : PointSheetState()

    // Map picker while its initial position is loading
    data class MapPickerLoading(
        val slotIndex: Int,
        val existingPointId: String?,
        val pointName: String,
        val pointEmoji: String = "📍"
    ) : PointSheetState()

    // Wybór źródła lokalizacji
    data class LocationSource(
        val slotIndex: Int,
        val existingPointId: String?   // null = nowy punkt, non-null = edycja istniejącego
    ) : PointSheetState()

    // Wybór adresu
    data class AddressSearch(
        val slotIndex: Int,
        val existingPointId: String?   // null = nowy punkt, non-null = edycja istniejącego
    ) : PointSheetState()

    // Map picker — wybór punktu na mapie, startując od initialLat/initialLon
    data class MapPicker(
        val slotIndex: Int,
        val existingPointId: String?,
        val pointName: String,
        val pointEmoji: String = "📍",
        val initialLat: Double,
        val initialLon: Double
    ) : PointSheetState()
}
