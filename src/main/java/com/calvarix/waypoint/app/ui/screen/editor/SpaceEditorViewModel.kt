package com.calvarix.waypoint.app.ui.screen.editor

import android.location.Location
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.app.ui.screen.spaces.SpaceInsideChecker
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.model.WidgetInstance
import com.calvarix.waypoint.data.prefs.OverlaySlotStore
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.CategoryRepository
import com.calvarix.waypoint.data.repository.LocationSharingRepository
import com.calvarix.waypoint.data.repository.NearbyPublicRepository
import com.calvarix.waypoint.data.repository.OverlayPointRepository
import com.calvarix.waypoint.data.repository.PointIconRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.PremiumRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import com.calvarix.waypoint.data.service.CompassSensorService
import com.calvarix.waypoint.widget.WidgetUpdater
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SpaceEditorViewModel @Inject constructor(
    savedState: SavedStateHandle,
    internal val spaceRepo: SpaceRepository,
    private val nearbyPublicRepo: NearbyPublicRepository,
    private val overlayPointRepo: OverlayPointRepository,
    /** Per-viewer slot memory for overlay placements, keyed by the root Space. */
    private val overlaySlotStore: OverlaySlotStore,
    internal val pointRepo: PointRepository,
    internal val locationSharingRepo: LocationSharingRepository,
    private val premiumRepo: PremiumRepository,
    private val pointIconRepo: PointIconRepository,
    private val categoryRepo: CategoryRepository,
    private val widgetInstanceRepo: WidgetInstanceRepository,
    internal val widgetUpdater: WidgetUpdater,
    private val settings: com.calvarix.waypoint.data.prefs.SettingsDataStore,
    compassService: CompassSensorService,
) : ViewModel() {
    private var visitRecorded = false

    /**
     * Reads 0 until the compass emits. The 5 s grace keeps the sensor subscription alive across
     * brief unsubscribes.
     */
    val heading: StateFlow<Float> = compassService.observeHeadingDeg()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0f)

    val headingStabilized: StateFlow<Boolean> = compassService.stabilized

    private val locationFlow: StateFlow<Location?> = compassService.location

    /**
     * The route must carry a parseable UUID string. Otherwise construction throws.
     */
    internal val spaceId: UUID = UUID.fromString(
        savedState.get<String>("spaceId") ?: error("missing spaceId in route")
    )

    internal val spaceFlow = MutableStateFlow<Space?>(null)

    /**
     * The root Space whose grid this Space overlays — for overlay Spaces
     * it's the subscription's parent_space_id; otherwise == [spaceId].
     * Overlay slot memory and slot swaps are keyed by it.
     */
    private var rootSpaceId: UUID = spaceId

    internal val _gpsPointSaving = MutableStateFlow(false)
    val gpsPointSaving: StateFlow<Boolean> = _gpsPointSaving

    /** True if widget rendering for this space is currently paused. */
    val isWidgetPaused: StateFlow<Boolean> =
        settings.pausedSpaceIds
            .map { spaceId.toString() in it }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * True while previewing a public Space that isn't stored locally. In
     * this mode the mutating actions of the VM (setName, setAccessType,
     * addPointAtSlot, etc.) become no-ops.
     */
    private val _isReadOnly = MutableStateFlow(false)
    val isReadOnly: StateFlow<Boolean> = _isReadOnly

    /** True while this Space is broadcasting the user's live location. */
    internal val _isSharingLocation = MutableStateFlow(false)

    internal val _viewerState = MutableStateFlow(ViewerState())

    private val _overlay = MutableStateFlow(OverlayState())

    /** One-shot navigation events — for instance, after subscribing to a public space, the VM tells the UI to navigate to the new overlay Space. */
    private val _navToSpace = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val navToSpace: SharedFlow<String> = _navToSpace.asSharedFlow()

    init {
        // Mirror every non-null fix into _viewerState so location-dependent
        // UI and the visit check stay reactive.
        viewModelScope.launch {
            locationFlow.collect(LocationCollector(this@SpaceEditorViewModel))
        }
        viewModelScope.launch {
            // When no feature set is returned, the ViewerState defaults stay in place.
            val caps = premiumRepo.getFeatures()
            if (caps != null) _viewerState.update {
                it.copy(
                    extraColumn = caps.extraColumn,
                    extraRow = caps.extraRow,
                    extraSatelliteMap = caps.extraSatelliteMap,
                )
            }
        }
        viewModelScope.launch {
            // Hydrate the Space from the local DB. If it isn't there, look it
            // up among the nearby public Spaces, then fetch it directly.
            var local = spaceRepo.getById(spaceId)
            if (local != null) {
                // A Space with a parent is an overlay of that parent: load the
                // parent's points and freeze their slot assignments.
                local.parentSpaceId?.let { parentIdStr ->
                    val parentId = UUID.fromString(parentIdStr)
                    rootSpaceId = parentId
                    val result = overlayPointRepo.loadParentPoints(parentId)
                    val parentPoints = overlayPointRepo.parentPoints.value
                    // rootSpaceId must already hold the parent id here, because freezeOverlaySlots
                    // keys the slot store by it. This also relies on loadParentPoints having
                    // filled parentPoints before the read above.
                    val slotOverrides = freezeOverlaySlots(parentPoints)
                    _overlay.value = OverlayState(
                        parentPoints = parentPoints,
                        isOverlay = true,
                        isParentGone = result == OverlayPointRepository.Result.ParentGone,
                        slotOverrides = slotOverrides,
                    )
                }
            } else {
                // Public preview: load the publisher's points for the canvas
                // and switch to read-only mode.
                val nearby = nearbyPublicRepo.nearby.value.firstOrNull { it.space.id == spaceId }?.space
                    ?: nearbyPublicRepo.getPublicSpace(spaceId)?.space
                if (nearby != null) {
                    local = nearby
                    _isReadOnly.value = true
                    rootSpaceId = spaceId
                    val result = overlayPointRepo.loadParentPoints(spaceId)
                    val parentPoints = overlayPointRepo.parentPoints.value
                    val slotOverrides = freezeOverlaySlots(parentPoints)
                    _overlay.value = OverlayState(
                        parentPoints = parentPoints,
                        isPublicPreview = true,
                        isParentGone = result == OverlayPointRepository.Result.ParentGone,
                        slotOverrides = slotOverrides,
                    )
                }
            }
            // Set after _overlay, so the first non-null UI state already carries the overlay
            // fields.
            spaceFlow.value = local
            pointIconRepo.refresh()
            categoryRepo.refresh()
            migrateOldPointEmojis()
            // Needed in addition to the location collector. A fix that arrived before hydration
            // returned early because _overlay and spaceFlow were not populated yet.
            maybeRecordVisit()
        }
    }

    // Bundles the viewer inputs so the main state combine stays at four flows.
    private val auxFlow: Flow<Triple<Boolean, ViewerState, OverlayState>> = combine(
        _isSharingLocation,
        _viewerState,
        _overlay,
        ::combineAux,
    )

    /**
     * Null until hydration finds the Space locally or as a public Space. If neither lookup finds
     * it, the state stays null.
     */
    val state: StateFlow<SpaceEditorUiState?> = combine(
        spaceFlow,
        pointRepo.observeBySpace(spaceId),
        pointIconRepo.icons,
        auxFlow,
        ::buildStateOrNull,
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Flips the widget pause for this Space. */
    fun toggleWidgetPause() {
        viewModelScope.launch { settings.toggleSpacePaused(spaceId.toString()) }
    }

    /**
     * Records a visit once per editor session when we have our location
     * and are inside the area spanned by the parent's GPS points. Public
     * previews bill the visit to this Space, overlay subscriptions to their
     * parent; other Spaces record nothing.
     */
    internal fun maybeRecordVisit() {
        // Set before the launch so fixes arriving while recordVisit runs cannot bill a second
        // visit. It stays false on every early return, so a later fix or the end of hydration
        // tries again.
        if (visitRecorded) return
        val vs = _viewerState.value
        val lat = vs.myLat ?: return
        val lon = vs.myLon ?: return
        val frozenOverlay = _overlay.value
        val billableId: UUID = when {
            frozenOverlay.isPublicPreview -> spaceId
            // An overlay whose Space has not loaded yet, or has no parent id, records nothing on
            // this call.
            frozenOverlay.isOverlay ->
                spaceFlow.value?.parentSpaceId?.let { UUID.fromString(it) } ?: return
            else -> return
        }
        // Only parent points with both coordinates count. If none have them, no visit is recorded
        // yet and later calls retry.
        val gpsPoints = frozenOverlay.parentPoints.mapNotNull { p ->
            val la = p.latitude
            val lo = p.longitude
            if (la != null && lo != null) la to lo else null
        }
        if (gpsPoints.isEmpty()) return
        if (SpaceInsideChecker.isInside(lat, lon, gpsPoints)) {
            visitRecorded = true
            viewModelScope.launch {
                spaceRepo.recordVisit(billableId)
            }
        }
    }

    /**
     * Gives every parent point without a stored slot the lowest slot not
     * used by the Space's own points or by earlier assignments, and
     * persists the map in [OverlaySlotStore] when it changed.
     */
    private suspend fun freezeOverlaySlots(
        parentPoints: List<Point>,
    ): Map<String, Int> {
        // Worked example: no stored slots, own points in slots 0 and 2, parent points A, B, C. The
        // loop gives A=1, B=3, C=4. A second run finds all three stored and returns them
        // unchanged.
        val key = rootSpaceId.toString()
        val existing = overlaySlotStore.current(key)
        val parentIds = parentPoints.map { it.id }.toSet()
        // Parent point ids are excluded so that parent rows present locally are not counted as the
        // Space's own occupants.
        val own = pointRepo.getAllBySpace(spaceId).filter { it.id !in parentIds }
        // Slots already stored for parent points are reserved too, so a new parent point never
        // lands on one of them.
        val occupied = (own.mapNotNull { it.gridSlotIndex } + existing.values).toMutableSet()
        val result = existing.toMutableMap()
        var slot = 0
        parentPoints.forEach { p ->
            val k = p.id.toString()
            if (!result.containsKey(k)) {
                // The counter only moves forward. Every lower slot is already occupied or was
                // handed out earlier in this loop.
                while (slot in occupied) slot++
                result[k] = slot
                occupied += slot
                slot++
            }
        }
        // Skips the store write when nothing new was assigned, which is the usual case after the
        // first open.
        if (result == existing) return result
        overlaySlotStore.applySlots(key, result)
        return result
    }

    /**
     * Subscribes to the shown public Space; `customName` is passed on as
     * the subscription's name. Navigates to the resulting overlay Space
     * when the subscription succeeds.
     */
    fun subscribeToPublic(customName: String? = null) {
        val original = spaceFlow.value ?: return
        viewModelScope.launch {
            val overlay = spaceRepo.subscribeToPublicSpace(original, customName)
            if (overlay != null) {
                _navToSpace.emit(overlay.id.toString())
            }
        }
    }

    /**
     * Data migration: any Point whose `emoji` field still references
     * an asset path (starts with "@", "content://", "file://") is rewritten
     * with the default map-marker emoji. Runs on every editor open but no-op
     * once all rows are clean.
     */
    private suspend fun migrateOldPointEmojis() {
        val all = pointRepo.getAllBySpace(spaceId)
        for (p in all) {
            if (p.emoji.startsWith("@") || p.emoji.startsWith("content://") || p.emoji.startsWith("file://")) {
                pointRepo.save(p.copy(emoji = "📍"))
            }
        }
    }

    /** Toggles live-location broadcasting. */
    fun toggleLocationSharing() {
        val next = !_isSharingLocation.value
        _isSharingLocation.value = next
        if (!next) {
            // Off → wipe the row so other members see the pin disappear.
            viewModelScope.launch { locationSharingRepo.clearMyLocation(spaceId.toString()) }
        }
    }

    // ─── Metadata setters ────────────────────────────────────────────────────

    fun setAccessType(newType: AccessType) {
        if (_isReadOnly.value) return
        val current = spaceFlow.value ?: return
        if (current.accessType == newType) return
        // The flow is updated before the save, so the next change builds on this one.
        viewModelScope.launch { setAccessType(current, newType) }
    }

    /**
     * Reassign the Space's category. Sets [com.calvarix.waypoint.data.model.Space.categoryId]
     * and re-syncs the embedded emoji from the matching
     * [com.calvarix.waypoint.data.model.Category], keeping the current
     * emoji when the category has none.
     *
     * No-op in read-only preview and when the new category equals the
     * current one.
     */
    fun setCategory(categoryId: String) {
        if (_isReadOnly.value) return
        val current = spaceFlow.value ?: return
        if (current.categoryId == categoryId) return
        viewModelScope.launch {
            // Resolve the new emoji before persisting so the row never
            // ends up with category=X but emoji=Y where X≠Y.
            val newEmoji = categoryRepo.byId(categoryId)?.emoji ?: current.emoji
            // Built on the space as it is now, which a change made during the lookup has updated.
            val updated = (spaceFlow.value ?: current).copy(
                emoji = newEmoji,
                categoryId = categoryId,
            )
            spaceFlow.value = updated
            spaceRepo.setCategory(spaceId, categoryId)
            spaceRepo.save(updated)
        }
    }

    fun setName(newName: String) {
        if (_isReadOnly.value) return
        val current = spaceFlow.value ?: return
        val trimmed = newName.trim()
        // Names are compared after trimming. A blank name or one that only differs by surrounding
        // whitespace is ignored.
        if (trimmed.isBlank() || trimmed == current.name) return
        viewModelScope.launch { setName(current, trimmed) }
    }

    // ─── Point actions ───────────────────────────────────────────────────────

    /**
     * Swaps the occupants of two grid slots. Own points are moved in the
     * repository; read-only overlay tiles get slot overrides that are
     * stored under the root Space and merged into the overlay state.
     */
    fun swapSlots(slotA: Int, slotB: Int) {
        val overlay = _overlay.value
        if (_isReadOnly.value && !overlay.isPublicPreview && !overlay.isOverlay) return
        // Both occupants are read from one snapshot before any move. Moving a first therefore
        // cannot change what b refers to. An index outside the grid is treated as an empty slot.
        val grid = state.value?.gridSlots ?: return
        val a = grid.getOrNull(slotA)
        val b = grid.getOrNull(slotB)
        viewModelScope.launch {
            val overrides = mutableMapOf<String, Int>()
            // Own points are written to the repository directly. Only read-only overlay tiles end
            // up in overrides.
            moveOccupant(a, slotB, overrides)
            moveOccupant(b, slotA, overrides)
            // Nothing is persisted when neither occupant was an overlay tile.
            if (overrides.isEmpty()) return@launch
            overlaySlotStore.applySlots(rootSpaceId.toString(), overrides)
            // New overrides replace existing entries with the same point id and leave the rest as
            // they were.
            _overlay.update { it.copy(slotOverrides = it.slotOverrides + overrides) }
        }
    }

    /**
     * A null occupant is an empty slot, so moving it does nothing.
     */
    private suspend fun moveOccupant(occ: PointUi?, toSlot: Int, overrides: MutableMap<String, Int>) {
        if (occ == null) return
        if (occ.isReadOnlyOverlay) {
            overrides[occ.id] = toSlot
            return
        }
        pointRepo.moveToSlot(UUID.fromString(occ.id), toSlot)
    }

    fun setWidgetSize(cols: Int, rows: Int) {
        if (_isReadOnly.value) return
        val current = spaceFlow.value ?: return
        viewModelScope.launch { setWidgetSize(current, cols, rows) }
    }

    fun setIcon(iconString: String) {
        if (_isReadOnly.value) return
        val current = spaceFlow.value ?: return
        viewModelScope.launch { setIcon(current, iconString) }
    }

    fun addPointAtSlot(
        slotIndex: Int,
        lat: Double,
        lon: Double,
        name: String = "",
        emoji: String = "📍",
        arrowColor: Int = 0xFFFF0000.toInt(),
    ) {
        if (_isReadOnly.value) return
        val current = spaceFlow.value ?: return
        // Raised synchronously so the UI shows progress before the coroutine starts. The finally
        // block lowers it even when the save throws or the scope is cancelled.
        _gpsPointSaving.value = true
        viewModelScope.launch { addPointAtSlot(current, name, emoji, arrowColor, lat, lon, slotIndex) }
    }

    fun updatePointLocation(pointId: String, lat: Double, lon: Double) {
        if (_isReadOnly.value) return
        _gpsPointSaving.value = true
        viewModelScope.launch {
            try {
                // UUID.fromString sits inside the try, so a malformed id is logged here like any
                // other failure instead of escaping.
                pointRepo.saveLocation(UUID.fromString(pointId), lat, lon)
                widgetUpdater.forceUpdateForSpace(spaceId)
            } catch (e: Exception) {
                Log.e("WPGps", "updatePointLocation exception: " + e.message, e)
            } finally {
                _gpsPointSaving.value = false
            }
        }
    }

    fun updatePoint(pointId: String, name: String, emoji: String, arrowColor: Int) {
        if (_isReadOnly.value) return
        viewModelScope.launch {
            // pointId must be a UUID string, because fromString throws otherwise. A point that no
            // longer exists makes this a no-op.
            val point = pointRepo.getById(UUID.fromString(pointId)) ?: return@launch
            pointRepo.save(point.copy(name = name, emoji = emoji, arrowColor = arrowColor))
            widgetUpdater.forceUpdateForSpace(spaceId)
        }
    }

    fun deletePoint(pointId: String) {
        if (_isReadOnly.value) return
        viewModelScope.launch {
            val point = pointRepo.getById(UUID.fromString(pointId)) ?: return@launch
            pointRepo.delete(point)
            widgetUpdater.forceUpdateForSpace(spaceId)
        }
    }

    fun clearPointLocation(pointId: String) {
        if (_isReadOnly.value) return
        viewModelScope.launch {
            val point = pointRepo.getById(UUID.fromString(pointId)) ?: return@launch
            pointRepo.save(point.copy(latitude = null, longitude = null, savedAt = null))
            widgetUpdater.forceUpdateForSpace(spaceId)
        }
    }

    suspend fun getWidgetInstances(): List<WidgetInstance> =
        widgetInstanceRepo.getBySpaceId(spaceId)

    fun deleteSpace() {
        val space = spaceFlow.value ?: return
        viewModelScope.launch {
            spaceRepo.delete(space)
            // Runs after the delete so widgets bound to this Space redraw from the new repository
            // state.
            widgetUpdater.forceUpdateForSpace(spaceId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (_isSharingLocation.value) {
            // viewModelScope is already cancelled here, so the clearing runs in a scope of its own.
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                locationSharingRepo.clearMyLocation(spaceId.toString())
            }
        }
    }
}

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
