/*
 * Renders every modal surface of the space editor from state owned by the caller: the access-type
 * confirmation, the point bottom sheet, the full-screen map picker, the widget size dialog and a
 * Premium upsell. The point flow is a state machine held by the caller as a PointSheetState. Each
 * user action either calls a data callback, sets the next state through onPointSheetState, or does
 * both. Map states are kept out of the sheet and drawn as full-screen composables, and the loading
 * variant turns into the interactive one once coordinates arrive. The upsell flag is the only
 * state held here.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.bugreport.BugReportFabOverlay
import com.calvarix.waypoint.app.ui.screen.editor.sheet.AddPointContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.AddressSearchContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.EditPointContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.GpsSavingContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.IconPickerContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.LocationSourceContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.MapPickerLoadingScreen
import com.calvarix.waypoint.app.ui.screen.editor.sheet.MapPickerScreen
import com.calvarix.waypoint.app.ui.screen.editor.sheet.OccupiedSlotContent
import com.calvarix.waypoint.app.ui.screen.editor.sheet.PointSheetState
import com.calvarix.waypoint.app.ui.screen.editor.sheet.ReadOnlyPointContent
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.data.model.AccessType

/**
 * All visibility comes from the parameters: the caller holds the sheet state, the size-dialog flag
 * and the pending type change, and gets them back through the matching on… callbacks. Writes to
 * points go out only through the point callbacks.
 */
@Composable
fun SpaceEditorDialogs(
    state: SpaceEditorUiState,
    pointSheetState: PointSheetState,
    onPointSheetState: (PointSheetState) -> Unit,
    showSizeDialog: Boolean,
    onShowSizeDialog: (Boolean) -> Unit,
    pendingTypeChange: AccessType?,
    onPendingTypeChange: (AccessType?) -> Unit,
    gpsPointSaving: Boolean,
    onAddPointAtSlot: (slotIndex: Int, lat: Double, lon: Double, name: String, emoji: String, arrowColor: Int) -> Unit,
    onUpdatePointLocation: (pointId: String, lat: Double, lon: Double) -> Unit,
    onUpdatePoint: (pointId: String, name: String, emoji: String, arrowColor: Int) -> Unit,
    onClearPoint: (pointId: String) -> Unit,
    onDeletePoint: (pointId: String) -> Unit,
    onAccessTypeChange: (AccessType) -> Unit,
    onSetWidgetSize: (widgetColumns: Int, widgetRows: Int) -> Unit,
    onOpenPremium: () -> Unit,
) {
    // The palette supplies the sheet's container color and the color of the hand-drawn drag
    // handle.
    val pal = LocalWayPointPalette.current

    // The dialog stays shown while a pending type is held. Dismiss and confirm both clear the
    // pending type first, so the dialog leaves on the next recomposition. Confirm then applies the
    // captured target type, and state.accessType serves as the "from" value.
    pendingTypeChange?.let { pending ->
        ChangeTypeDialog(
            from        = state.accessType,
            to          = pending,
            onDismiss   = { onPendingTypeChange(null) },
            onConfirm   = { onPendingTypeChange(null); onAccessTypeChange(pending) }
        )
    }

    // The sheet state is created outside the visibility check so that one instance survives
    // recompositions while the sheet's content switches between point states.
    // skipPartiallyExpanded makes the sheet open straight to full height.
    val pointSheetInternalState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Ekran mapy jest pokazywany poza sheetem. Hidden nie pokazuje nic.
    val isFullscreenMap = pointSheetState is PointSheetState.MapPicker ||
            pointSheetState is PointSheetState.MapPickerLoading
    // The sheet is composed only for states that have sheet content. Moving to MapPicker or
    // MapPickerLoading removes the sheet and the full-screen map takes its place. A swipe or scrim
    // dismissal resets the flow to Hidden.
    if (pointSheetState != PointSheetState.Hidden && !isFullscreenMap) {
        val shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
        ModalBottomSheet(
            onDismissRequest = { onPointSheetState(PointSheetState.Hidden) },
            sheetState       = pointSheetInternalState,
            shape            = shape,
            containerColor   = pal.card,
        ) {
            // The outer Box lets BugReportFabOverlay sit on top of the column's content instead of
            // being laid out within it.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier            = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The handle is drawn here as a 34×4 dp rounded bar in pal.line, centred with
                    // 6 dp of vertical padding.
                    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
                        Box(modifier = Modifier.width(34.dp).height(4.dp).clip(RoundedCornerShape(2.dp)).background(pal.line))
                    }
                    // The user's current coordinates are passed down as a fallback start point for
                    // the map picker and as input to address search.
                    PointSheetContent(
                        s                   = pointSheetState,
                        icons               = state.pointIcons,
                        gpsPointSaving      = gpsPointSaving,
                        userLat             = state.myLat,
                        userLon             = state.myLon,
                        onPointSheetState   = onPointSheetState,
                        onAddPointAtSlot    = onAddPointAtSlot,
                        onUpdatePointLocation = onUpdatePointLocation,
                        onUpdatePoint       = onUpdatePoint,
                        onClearPoint        = onClearPoint,
                        onDeletePoint       = onDeletePoint
                    )
                }
                // FAB bug-report nad treścią sheetu.
                BugReportFabOverlay()
            }
        }
    }

    // Dedykowany ekran mapy, poza bottom sheetem.
    // Oba warianty (loading / interactive) obsłużone: najpierw loading przechodzi w interactive.
    if (pointSheetState is PointSheetState.MapPickerLoading) {
        // This screen is reached only when no start coordinates were known. onReady rebuilds the
        // request as MapPicker, copying slot, existing id, name and emoji unchanged and adding the
        // coordinates it obtained. Closing abandons the flow without saving.
        MapPickerLoadingScreen(
            pointName = pointSheetState.pointName,
            onReady   = { lat, lon ->
                onPointSheetState(PointSheetState.MapPicker(
                    slotIndex       = pointSheetState.slotIndex,
                    existingPointId = pointSheetState.existingPointId,
                    pointName       = pointSheetState.pointName,
                    pointEmoji      = pointSheetState.pointEmoji,
                    initialLat      = lat,
                    initialLon      = lon
                ))
            },
            onClose   = { onPointSheetState(PointSheetState.Hidden) }
        )
    }

    if (pointSheetState is PointSheetState.MapPicker) {
        // onSave branches on existingPointId. A non-null id only moves that point and leaves its
        // name, emoji and color alone. A null id adds a new point at slotIndex, where a blank name
        // becomes "Nowy punkt" and the arrow color is the same fixed value used by the other
        // new-point paths. Both branches then hide the flow. The satellite layer depends on
        // state.extraSatelliteMap, and onUpsell opens Premium.
        MapPickerScreen(
            pointName = pointSheetState.pointName,
            initialLat = pointSheetState.initialLat,
            initialLon = pointSheetState.initialLon,
            onSave = { pickedLat, pickedLon ->
                if (pointSheetState.existingPointId != null) {
                    onUpdatePointLocation(pointSheetState.existingPointId, pickedLat, pickedLon)
                } else {
                    onAddPointAtSlot(
                        pointSheetState.slotIndex, pickedLat, pickedLon,
                        pointSheetState.pointName.ifBlank { "Nowy punkt" },
                        pointSheetState.pointEmoji, 0xFFFF0000.toInt()
                    )
                }
                onPointSheetState(PointSheetState.Hidden)
            },
            onCancel = { onPointSheetState(PointSheetState.Hidden) },
            satelliteAllowed = state.extraSatelliteMap,
            onUpsell = onOpenPremium
        )
    }

    // Outside the size dialog's block: the upsell shows after that dialog has closed.
    var showPremiumUpsell by remember { mutableStateOf(false) }
    // Picking a size applies it and then closes the dialog. When the choice needs Premium, the
    // dialog is closed through the caller and the local upsell flag is raised, so the upsell
    // appears once the size dialog is gone.
    if (showSizeDialog) {
        WidgetSizeDialog(
            currentCols    = state.widgetColumns,
            currentRows    = state.widgetRows,
            extraColumn    = state.extraColumn,
            extraRow       = state.extraRow,
            onSelect       = { cols, rows ->
                onSetWidgetSize(cols, rows)
                onShowSizeDialog(false)
            },
            onPremiumRequired = {
                // Zamknij dialog rozmiaru i pokaż upsell Premium.
                onShowSizeDialog(false)
                showPremiumUpsell = true
            },
            onDismiss      = { onShowSizeDialog(false) }
        )
    }
    // Confirm clears the flag before opening Premium, so the dialog is not shown again on return.
    // "Później" and outside taps only clear the flag. The flag is held with remember, so it resets
    // if SpaceEditorDialogs leaves composition.
    if (showPremiumUpsell) {
            AlertDialog(
                onDismissRequest = { showPremiumUpsell = false },
                confirmButton = {
                    TextButton(onClick = {
                        showPremiumUpsell = false
                        onOpenPremium()
                    }) { Text("Odblokuj Premium") }
                },
                dismissButton = {
                    TextButton(onClick = { showPremiumUpsell = false }) { Text("Później") }
                },
                title = { Text("Tryb Video 6×2 — Premium") },
                text = { Text("Tryb 6×2 jest dostępny w wielkich przestrzeniach (Premium). Odblokuj aby mieć jeszcze 4 dodatkowe sloty wideo.") }
            )
    }
}

/**
 * Chooses the sheet body for the current state and wires each child callback to a persistence
 * callback, a state transition or both. Across the states, a null existingPointId means a new
 * point for slotIndex, while a non-null one targets that stored point.
 */
@Composable
private fun PointSheetContent(
    s: PointSheetState,
    icons: List<String>,
    gpsPointSaving: Boolean,
    userLat: Double?,
    userLon: Double?,
    onPointSheetState: (PointSheetState) -> Unit,
    onAddPointAtSlot: (Int, Double, Double, String, String, Int) -> Unit,
    onUpdatePointLocation: (String, Double, Double) -> Unit,
    onUpdatePoint: (String, String, String, Int) -> Unit,
    onClearPoint: (String) -> Unit,
    onDeletePoint: (String) -> Unit
) {
    when (s) {
        is PointSheetState.EmptySlot -> {
            // The draft name and emoji survive round trips through the icon picker and a cancelled
            // GPS save. The emoji falls back to the first configured icon, then to a pin. For
            // example, with draftEmoji null and an empty icons list the result is "📍".
            val initName = s.draftName
            val initEmoji = s.draftEmoji ?: icons.firstOrNull() ?: "📍"
            // GPS goes to GpsSaving without prefilled coordinates, so that branch shows the live
            // GPS acquisition UI.
            AddPointContent(
                initialName  = initName,
                initialEmoji = initEmoji,
                onPickGps = { name, emoji ->
                    // Nowy punkt dostaje czerwoną strzałkę.
                    onPointSheetState(PointSheetState.GpsSaving(
                        slotIndex = s.slotIndex, existingPointId = null,
                        newName = name, newEmoji = emoji, newArrowColor = 0xFFFF0000.toInt()
                    ))
                },
                onPickMap = { name, emoji ->
                    // Ze znaną lokalizacją użytkownika mapa otwiera się od razu,
                    // bez niej najpierw ekran ładowania mapy.
                    if (userLat != null && userLon != null) {
                        onPointSheetState(PointSheetState.MapPicker(
                            slotIndex = s.slotIndex, existingPointId = null,
                            pointName = name, pointEmoji = emoji,
                            initialLat = userLat, initialLon = userLon
                        ))
                    } else {
                        onPointSheetState(PointSheetState.MapPickerLoading(
                            slotIndex = s.slotIndex, existingPointId = null,
                            pointName = name, pointEmoji = emoji
                        ))
                    }
                },
                onOpenIconPicker = { currentName, currentEmoji ->
                    onPointSheetState(PointSheetState.IconPickerForNewPoint(
                        slotIndex = s.slotIndex, draftName = currentName, draftEmoji = currentEmoji
                    ))
                },
                onCancel = { onPointSheetState(PointSheetState.Hidden) }
            )
        }

        is PointSheetState.OccupiedSlot -> {
            // Clear and delete each pass the point id to their callback and then hide the sheet.
            // Override goes to LocationSource to choose GPS or address, while GPS goes straight to
            // GpsSaving for this point. A name change is persisted and the state is replaced with
            // a copy of the point holding the new name, so the sheet shows the new name without
            // waiting for caller data to flow back.
            OccupiedSlotContent(
                point       = s.point,
                onOverride  = {
                    onPointSheetState(PointSheetState.LocationSource(s.slotIndex, s.point.id))
                },
                onEdit = {
                    onPointSheetState(PointSheetState.EditPoint(s.point))
                },
                onClear     = {
                    onClearPoint(s.point.id)
                    onPointSheetState(PointSheetState.Hidden)
                },
                onDelete    = {
                    onDeletePoint(s.point.id)
                    onPointSheetState(PointSheetState.Hidden)
                },
                onGps          = {
                    onPointSheetState(PointSheetState.GpsSaving(s.slotIndex, s.point.id))
                },
                onMap          = {
                    // Zachowaj nazwę i emoji punktu. Mapa startuje od współrzędnych punktu,
                    // bez nich od aktualnej lokalizacji (userLat/Lon), a bez obu
                    // najpierw ekran ładowania mapy.
                    val pLat = s.point.lat
                    val pLon = s.point.lon
                    if (pLat != null && pLon != null) {
                        onPointSheetState(PointSheetState.MapPicker(
                            slotIndex = s.slotIndex, existingPointId = s.point.id,
                            pointName = s.point.name, pointEmoji = s.point.emoji,
                            initialLat = pLat, initialLon = pLon
                        ))
                    } else if (userLat != null && userLon != null) {
                        onPointSheetState(PointSheetState.MapPicker(
                            slotIndex = s.slotIndex, existingPointId = s.point.id,
                            pointName = s.point.name, pointEmoji = s.point.emoji,
                            initialLat = userLat, initialLon = userLon
                        ))
                    } else {
                        onPointSheetState(PointSheetState.MapPickerLoading(
                            slotIndex = s.slotIndex, existingPointId = s.point.id,
                            pointName = s.point.name, pointEmoji = s.point.emoji
                        ))
                    }
                },
                onIconPick     = {
                    onPointSheetState(PointSheetState.IconPicker(s.point))
                },
                onNameChange   = { newName ->
                    onUpdatePoint(s.point.id, newName, s.point.emoji, s.point.arrowColor)
                    onPointSheetState(
                        PointSheetState.OccupiedSlot(
                            point = s.point.copy(name = newName),
                            slotIndex = s.slotIndex
                        )
                    )
                }
            )
        }

        is PointSheetState.LocationSource -> {
            // For a new point (null id), GPS first goes through NewPointSetup so a name, emoji and
            // color can be chosen. For an existing point it goes straight to acquisition. Address
            // search carries the existing id along.
            LocationSourceContent(
                onGps = {
                    if (s.existingPointId == null) {
                        onPointSheetState(PointSheetState.NewPointSetup(slotIndex = s.slotIndex))
                    } else {
                        onPointSheetState(PointSheetState.GpsSaving(s.slotIndex, s.existingPointId))
                    }
                },
                onAddress = {
                    onPointSheetState(PointSheetState.AddressSearch(slotIndex = s.slotIndex, existingPointId = s.existingPointId))
                }
            )
        }

        is PointSheetState.AddressSearch -> {
            // The place name from the search prefills only a new point, and an existing point
            // keeps its name. Because the coordinates are carried as prefilled values, the later
            // GpsSaving state stores them directly instead of reading GPS.
            AddressSearchContent(
                userLat  = userLat,
                userLon  = userLon,
                onLocationSelected = { name, lat, lon ->
                    // An existing point only moves to the chosen place; a new one is set up first.
                    onPointSheetState(
                        if (s.existingPointId != null) PointSheetState.GpsSaving(s.slotIndex, s.existingPointId, prefilledLat = lat, prefilledLon = lon)
                        else PointSheetState.NewPointSetup(s.slotIndex, prefilledName = name, prefilledLat = lat, prefilledLon = lon)
                    )
                },
                onCancel = { onPointSheetState(PointSheetState.Hidden) }
            )
        }

        is PointSheetState.NewPointSetup -> {
            // This is a placeholder with an empty id that only seeds the editor and is never
            // stored. A blank prefilled name is shown as "Nowy punkt".
            val prefilledPoint = PointUi(
                id    = "",
                name  = s.prefilledName.ifBlank { "Nowy punkt" },
                emoji = "📍",
                arrowColor = 0xFFFF0000.toInt(),
                hasLocation = false
            )
            // The save label depends on prefilledLat alone: with coordinates from address search
            // the next step stores them at once, and without them it acquires GPS. The chosen
            // name, emoji and color travel into GpsSaving along with any prefilled coordinates.
            EditPointContent(
                point     = prefilledPoint,
                icons     = icons,
                title     = stringResource(R.string.point_new_title),
                saveLabel = if (s.prefilledLat != null) "Zapisz punkt" else "Pobierz lokalizację GPS",
                selectNameOnFocus = true,
                onSave    = { name, emoji, arrowColor ->
                    onPointSheetState(
                        PointSheetState.GpsSaving(
                            slotIndex     = s.slotIndex,
                            existingPointId = null,
                            newName       = name,
                            newEmoji      = emoji,
                            newArrowColor = arrowColor,
                            prefilledLat  = s.prefilledLat,
                            prefilledLon  = s.prefilledLon
                        )
                    )
                }
            )
        }

        is PointSheetState.EditPoint -> {
            // Saving updates name, emoji and color and leaves the location unchanged, then closes
            // the sheet.
            EditPointContent(
                point      = s.point,
                icons      = icons,
                onSave     = { name, emoji, arrowColor ->
                    onUpdatePoint(s.point.id, name, emoji, arrowColor)
                    onPointSheetState(PointSheetState.Hidden)
                }
            )
        }

        is PointSheetState.GpsSaving -> {
            // When coordinates are already known, they are written once and the flow hides, with
            // no GPS UI shown. LaunchedEffect(Unit) runs once when this branch enters composition.
            // Because the state then becomes Hidden, recomposition does not repeat the write.
            if (s.prefilledLat != null && s.prefilledLon != null) {
                LaunchedEffect(Unit) {
                    if (s.existingPointId != null) {
                        onUpdatePointLocation(s.existingPointId, s.prefilledLat, s.prefilledLon)
                    } else {
                        onAddPointAtSlot(s.slotIndex, s.prefilledLat, s.prefilledLon, s.newName, s.newEmoji, s.newArrowColor)
                    }
                    onPointSheetState(PointSheetState.Hidden)
                }
            } else {
                // The flag remembers the previous gpsPointSaving value, seeded with the value on
                // entry. So the sheet closes only after an observed true→false change. For
                // example, false on entry, then true while saving, then false when done leads to
                // Hidden. If gpsPointSaving is already true on entry, the first false closes the
                // sheet.
                var wasGpsSaving by remember { mutableStateOf(gpsPointSaving) }
                LaunchedEffect(gpsPointSaving) {
                    // Zamknij bottom sheet po zakończeniu zapisu GPS (przejście true→false).
                    if (wasGpsSaving && !gpsPointSaving) {
                        onPointSheetState(PointSheetState.Hidden)
                    }
                    wasGpsSaving = gpsPointSaving
                }
                // A new location is only written here, and closing is left to the gpsPointSaving
                // transition above. Cancelling a new point returns to EmptySlot with its name and
                // emoji kept. Cancelling for an existing point simply hides the sheet.
                GpsSavingContent(
                    pointEmoji  = s.newEmoji,
                    onLocationAcquired = { lat, lon ->
                        if (s.existingPointId != null) {
                            onUpdatePointLocation(s.existingPointId, lat, lon)
                        } else {
                            onAddPointAtSlot(s.slotIndex, lat, lon, s.newName, s.newEmoji, s.newArrowColor)
                        }
                    },
                    onCancel    = {
                        if (s.existingPointId == null) {
                            onPointSheetState(PointSheetState.EmptySlot(s.slotIndex, s.newName, s.newEmoji))
                        } else {
                            onPointSheetState(PointSheetState.Hidden)
                        }
                    }
                )
            }
        }

        is PointSheetState.IconPicker -> {
            // For a stored point, the picked emoji is persisted with the point's name and color
            // kept, and the sheet closes. Cancelling changes nothing.
            IconPickerContent(
                point    = s.point,
                icons    = icons,
                onSelect = { newEmoji ->
                    onUpdatePoint(s.point.id, s.point.name, newEmoji, s.point.arrowColor)
                    onPointSheetState(PointSheetState.Hidden)
                },
                onCancel = { onPointSheetState(PointSheetState.Hidden) }
            )
        }

        is PointSheetState.IconPickerForNewPoint -> {
            // This draft exists only so the picker can show the new point. Nothing is persisted,
            // and both outcomes return to EmptySlot with the draft name kept: select brings the
            // new emoji, and cancel brings back the previous one.
            val draft = PointUi(
                id = "", name = s.draftName.ifBlank { "Nowy punkt" },
                emoji = s.draftEmoji, arrowColor = 0xFFFF0000.toInt(), hasLocation = false
            )
            IconPickerContent(
                point    = draft,
                icons    = icons,
                onSelect = { newEmoji ->
                    onPointSheetState(PointSheetState.EmptySlot(s.slotIndex, s.draftName, newEmoji))
                },
                onCancel = {
                    onPointSheetState(PointSheetState.EmptySlot(s.slotIndex, s.draftName, s.draftEmoji))
                }
            )
        }

        is PointSheetState.ReadOnlyPoint -> {
            // This state has no actions, so only dismissing the sheet leaves it.
            ReadOnlyPointContent(point = s.point)
        }

        // Oba ekrany mapy są obsługiwane poza sheetem (outer wyklucza je),
        // gałęzie są tylko dla wyczerpującego `when`.
        is PointSheetState.MapPickerLoading -> { /* obsłużone poza sheetem */ }
        is PointSheetState.MapPicker        -> { /* obsłużone poza sheetem */ }

        // This branch is never reached through the sheet, because the outer check skips Hidden. It
        // exists so the when stays exhaustive.
        PointSheetState.Hidden -> { /* sheet niewidoczny */ }
    }
}
