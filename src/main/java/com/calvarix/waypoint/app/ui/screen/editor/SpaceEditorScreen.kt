/*
 * Draws the space editor screen as a full-screen Box. The Box holds a column with the branding
 * bar, the app bar, an optional banner, a tab row and the selected tab's content, and the
 * add-point button floats over that column. The screen owns only a few remembered flags: the
 * selected tab, the point-sheet state, a staged access-type change and several dialog toggles. All
 * other data comes from SpaceEditorUiState and leaves through callbacks. Taps in the content only
 * set these flags. SpaceEditorDialogs and the conditional dialogs after the Box read the flags,
 * call the matching callbacks and clear the flags to close.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.SampleData
import com.calvarix.waypoint.app.ui.screen.editor.sheet.PointSheetState
import com.calvarix.waypoint.app.ui.screen.sharing.SharingViewState
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Role

/**
 * Space editor: BrandingBar + app bar + tabs (points, map, access) and their dialogs.
 */
@Composable
fun SpaceEditorScreen(
    state: SpaceEditorUiState,
    headingDeg: Float = 0f,
    headingStabilized: Boolean = true,
    isSignedIn: Boolean = false,
    avatarUri: String? = null,
    avatarInitial: String = "?",
    onBack: () -> Unit,
    onEditName: (String) -> Unit,
    onAccessTypeChange: (AccessType) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenAccount: () -> Unit = {},
    onLogin: () -> Unit = {},
    onMapTap: () -> Unit,
    onSwapSlots: (Int, Int) -> Unit,
    onSetWidgetSize: (Int, Int) -> Unit,
    onAddWidget: () -> Unit = {},
    widgetBtn: WidgetBtn = WidgetBtn.Add,
    widgetActive: Boolean = false,
    onTogglePause: (() -> Unit)? = null,
    gpsPointSaving: Boolean = false,
    isReadOnly: Boolean = false,
    onAddPointAtSlot: (Int, Double, Double, String, String, Int) -> Unit = { _, _, _, _, _, _ -> },
    onUpdatePointLocation: (String, Double, Double) -> Unit = { _, _, _ -> },
    onUpdatePoint: (String, String, String, Int) -> Unit = { _, _, _, _ -> },
    onClearPoint: (String) -> Unit = {},
    onDeletePoint: (String) -> Unit = {},
    onIconChange: (String) -> Unit = {},
    onSetCategory: (String) -> Unit = {},
    // Access tab
    sharingState: SharingViewState? = null,
    onCopyLink: () -> Unit = {},
    onInviteByEmail: (String, Role) -> Unit = { _, _ -> },
    onResend: (String) -> Unit = {},
    onRemoveMember: (String) -> Unit = {},
    onChangeRole: (String, String) -> Unit = { _, _ -> },
    onRevokeInvitation: (String) -> Unit = {},
    onDownloadQr: () -> Unit = {},
    // Leave space
    onLeave: () -> Unit = {},
    onLeaveSpace: () -> Unit = {},
    onTransferOwnership: (String) -> Unit = {},
    // Location sharing toggle
    onToggleLocationSharing: () -> Unit = {},
    onOpenPremium: () -> Unit = {},
    // "Subskrybuj" — kopiuje przeglądaną publiczną przestrzeń do moich.
    onSaveAsMine: (String) -> Unit = {},
    // Usuwa przestrzeń, której przestrzeń nadrzędna zniknęła.
    onDeleteSpace: () -> Unit = {},
) {
    // Access type picked in the app bar, awaiting confirmation in SpaceEditorDialogs.
    var pendingTypeChange: AccessType? by remember { mutableStateOf<AccessType?>(null) }
    // These dialog and tab flags are held with remember, so they reset to their initial values
    // whenever this composable leaves composition and comes back.
    var showSizeDialog     by remember { mutableStateOf(false) }
    var showCategoryPicker by remember { mutableStateOf(false) }
    // A value of 0 shows the points tab and 1 shows the map tab. Any other value falls through to
    // the access tab in the if/else chain below.
    var selectedTab        by remember { mutableStateOf(0) }
    // This value is read by SpaceEditorDialogs, which shows the matching sheet and writes it back
    // through onPointSheetState, for example to Hidden. Tapping a grid cell or the add button sets
    // it to EmptySlot, OccupiedSlot or ReadOnlyPoint.
    var pointSheetState    by remember { mutableStateOf<PointSheetState>(PointSheetState.Hidden) }
    var showLeaveDialog    by remember { mutableStateOf(false) }
    // This flag is set only by SaveAsMineBanner, which appears in public preview when the user is
    // signed in. It opens SubscribeNameDialog.
    var showNameModal      by remember { mutableStateOf(false) }
    // The palette comes from the composition local, so only the screen background follows the
    // active theme. Most helpers below use fixed WayPointColors or MaterialTheme colors instead.
    val pal = LocalWayPointPalette.current

    // The insets are applied to the Box, so both the column and the aligned button stay clear of
    // the status and navigation bars. Only Box children can use align, which is why the button
    // sits outside the Column.
    Box(Modifier.fillMaxSize().background(pal.bg).statusBarsPadding().navigationBarsPadding()) {

    Column(Modifier.fillMaxSize()) {

        // ── 1. SIGNAL HEADER ──────────────────────────────────────────────────
        com.calvarix.waypoint.app.ui.component.BrandingBar(
            isSignedIn      = isSignedIn,
            avatarInitial   = avatarInitial,
            avatarUri       = avatarUri,
            onSettingsClick = onOpenSettings,
            onAvatarClick   = if (isSignedIn) onOpenAccount else onLogin,
        )
        // Type change is staged in `pendingTypeChange`; tapping the current type is a no-op.
        EditorAppBar(
            icon            = state.spaceEmoji,
            name            = state.spaceName,
            accessType      = state.accessType,
            onBack          = onBack,
            onIconTap       = { showCategoryPicker = true },
            onCommitName    = onEditName,
            onTypeToggle    = { newType ->
                if (newType != state.accessType) {
                    // Nothing is committed here; the choice waits in pendingTypeChange for
                    // SpaceEditorDialogs to confirm and then call onAccessTypeChange. For example,
                    // if the space is CLOSED, picking PUBLIC stages PUBLIC, while picking CLOSED
                    // again leaves the state untouched.
                    pendingTypeChange = newType
                }
            },
            canChangeAccessType = !state.isPublicPreview,
            showAccessControl   = !state.isOverlay,
        )

        // ── Banner trybu subskrypcji publicznej (przeglądanie kogoś — nie TWOJA).
        if (state.isPublicPreview) {
            // Public preview takes priority over the read-only banner. A signed-in viewer gets the
            // save button and a signed-out viewer gets the info box. ReadOnlyBanner is shown only
            // outside preview.
            if (isSignedIn) SaveAsMineBanner(onClick = { showNameModal = true })
            else LoginToCreateInfo()
        } else if (isReadOnly) ReadOnlyBanner()

        // ── TAB SELECTOR ──────────────────────────────────────────────────────
        EditorTabRow(selected = selectedTab, onSelect = { selectedTab = it })

        // ── TAB CONTENT ───────────────────────────────────────────────────────
        if (selectedTab == 0) {
            // Giving this column weight(1f) makes it take exactly the height left below the tab
            // row. That bounded height is what lets verticalScroll scroll instead of growing the
            // column.
            Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) {
                Spacer(Modifier.height(12.dp))
                // The size chip only raises showSizeDialog, and the chosen size reaches
                // onSetWidgetSize through SpaceEditorDialogs. The widget button callbacks are
                // passed straight through.
                WidgetSectionRow(
                    cols = state.widgetColumns,
                    rows = state.widgetRows,
                    onSizeClick = { showSizeDialog = true },
                    onAddWidget = onAddWidget,
                    widgetBtn = widgetBtn,
                    widgetActive = widgetActive,
                    onTogglePause = onTogglePause,
                )
                Spacer(Modifier.height(8.dp))
                PointGrid(
                    state = state,
                    headingDeg = headingDeg,
                    headingStabilized = headingStabilized,
                    onEmptyTap = { slotIdx ->
                        if (!isReadOnly) pointSheetState = PointSheetState.EmptySlot(slotIdx)
                    },
                    onPointTap = { pointId ->
                        if (!isReadOnly) {
                            // gridSlots may hold nulls for empty cells, hence the safe call. If no
                            // slot has the id, indexOfFirst returns -1, getOrNull(-1) yields null
                            // and no sheet opens.
                            val slot = state.gridSlots.indexOfFirst { it?.id == pointId }
                            state.gridSlots.getOrNull(slot)?.let {
                                pointSheetState = PointSheetState.OccupiedSlot(it, slot)
                            }
                        }
                    },
                    onReadOnlyPointTap = { pt ->
                        pointSheetState = PointSheetState.ReadOnlyPoint(pt)
                    },
                    // Swapping is disabled for read-only own spaces.
                    onSwapSlots = if (isReadOnly && !state.isPublicPreview && !state.isOverlay) { _, _ -> } else onSwapSlots,
                )
                Spacer(Modifier.height(24.dp))
                // A public preview is someone else's space, so the leave section is hidden there.
                if (!state.isPublicPreview) {
                    DangerZoneSection(onClick = { showLeaveDialog = true })
                }
                // This tall trailing spacer keeps the end of the list scrollable above the
                // floating button, which is 56dp high with 20dp of bottom padding.
                Spacer(Modifier.height(110.dp))
            }
        } else if (selectedTab == 1) {
            // ── MAP TAB ───────────────────────────────────────────────────────
            MapTabContent(Modifier.weight(1f))
        } else {
            // ── ACCESS TAB ───────────────────────────────────────────────────
            // Use provided sharingState (real data); fallback to mock for preview
            val baseSharing = sharingState ?: when (state.accessType) {
                // The when is used as an expression, so it compiles only if PUBLIC and CLOSED
                // cover every AccessType. The sample state is used only when no sharingState was
                // passed. It gets the current emoji so the header matches.
                AccessType.PUBLIC  -> SampleData.publicState.copy(spaceEmoji = state.spaceEmoji)
                AccessType.CLOSED  -> SampleData.closedState.copy(spaceEmoji = state.spaceEmoji)
            }
            // Override with the current access type and space id.
            val effectiveSharingState = baseSharing.copy(
                type = state.accessType,
                spaceId = state.spaceId,
            )
            // In public preview, publicReadOnly is true, so the tab is given read-only mode for
            // someone else's space.
            AccessTabContent(
                state           = effectiveSharingState,
                onCopyLink      = onCopyLink,
                onInviteByEmail = onInviteByEmail,
                onResend        = onResend,
                onRemoveMember  = onRemoveMember,
                onChangeRole    = onChangeRole,
                onRevokeInvitation = onRevokeInvitation,
                onDownloadQr    = onDownloadQr,
                onLeaveSpace    = onLeaveSpace,
                onTransferOwnership = onTransferOwnership,
                publicReadOnly  = state.isPublicPreview,
                modifier        = Modifier.weight(1f),
            )
        }
    }

    // ── ADD POINT FAB (wewnątrz Box — dzieci Box mogą używać align) ──────────
    if (selectedTab == 0 && !isReadOnly) {
        // The button opens the sheet for the first empty slot. For example, slots [p, null, p,
        // null] give index 1. If every slot is filled, indexOfFirst returns -1 and the tap does
        // nothing.
        AddPointFab(
            onClick = {
                val firstEmpty = state.gridSlots.indexOfFirst { it == null }
                if (firstEmpty >= 0) pointSheetState = PointSheetState.EmptySlot(firstEmpty)
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 20.dp, bottom = 20.dp),
        )
    }
    } // koniec Box

    // ── POINT SHEET DISPATCHER ────────────────────────────────────────────────
    SpaceEditorDialogs(
        state                = state,
        pointSheetState      = pointSheetState,
        onPointSheetState    = { pointSheetState = it },
        showSizeDialog       = showSizeDialog,
        onShowSizeDialog     = { showSizeDialog = it },
        pendingTypeChange    = pendingTypeChange,
        onPendingTypeChange  = { pendingTypeChange = it },
        gpsPointSaving       = gpsPointSaving,
        onAddPointAtSlot     = onAddPointAtSlot,
        onUpdatePointLocation = onUpdatePointLocation,
        onUpdatePoint        = onUpdatePoint,
        onClearPoint         = onClearPoint,
        onDeletePoint        = onDeletePoint,
        onAccessTypeChange   = onAccessTypeChange,
        onSetWidgetSize      = onSetWidgetSize,
        onOpenPremium        = onOpenPremium,
    )

    // ── CATEGORY PICKER ───────────────────────────────────────────────────────
    if (showCategoryPicker) {
        // Confirming applies the category through onSetCategory and then closes the picker. Cancel
        // only closes it.
        SelectCategoryModal(
            spaceName       = state.spaceName,
            isSignedIn      = isSignedIn,
            avatarInitial   = avatarInitial,
            avatarUri       = avatarUri,
            onOpenSettings  = onOpenSettings,
            onOpenAccount   = onOpenAccount,
            onLogin         = onLogin,
            onCancel        = { showCategoryPicker = false },
            onConfirm       = { cat -> onSetCategory(cat); showCategoryPicker = false },
        )
    }

    // Leave confirmation dialog. Uses sharingState; falls back to sample data
    // if it is null.
    if (showLeaveDialog) {
        // This builds the same fallback as the access tab. Here only the type is overridden and
        // spaceId is kept from the base state.
        val baseSharing = sharingState ?: when (state.accessType) {
            AccessType.PUBLIC  -> SampleData.publicState.copy(spaceEmoji = state.spaceEmoji)
            AccessType.CLOSED  -> SampleData.closedState.copy(spaceEmoji = state.spaceEmoji)
        }
        // Override with the current access type.
        val effectiveLeaveState = baseSharing.copy(type = state.accessType)
        // Each action first clears showLeaveDialog and then calls the outer callback, so the
        // dialog is gone even if the callback navigates away.
        LeaveSpaceDialog(
            state        = effectiveLeaveState,
            onDismiss    = { showLeaveDialog = false },
            onLeaveSpace = { showLeaveDialog = false; onLeaveSpace() },
            onTransferOwnership = { userId -> showLeaveDialog = false; onTransferOwnership(userId) },
        )
    }

    // "Subskrybuj" — nazwa (pre-fill z oryginału) → zapisz jako moja przestrzeń.
    if (showNameModal) {
        // The modal closes before onSaveAsMine receives the name as typed in the field.
        SubscribeNameDialog(
            initialName = state.spaceName,
            onConfirm   = { n -> showNameModal = false; onSaveAsMine(n) },
            onDismiss   = { showNameModal = false },
        )
    }

    // 👻 Przestrzeń nadrzędna zniknęła. Dialog nie znika bez potwierdzenia;
    // OK kasuje przestrzeń i wychodzi.
    if (state.isParentGone) {
        // No local flag controls this dialog. It stays as long as state.isParentGone is true. OK
        // deletes the space through onDeleteSpace and then navigates back with onBack.
        ParentGoneDialog(
            spaceName = state.spaceName,
            onOk      = { onDeleteSpace(); onBack() },
        )
    }
}

/** Dialog: przestrzeń nadrzędna została usunięta. */
@Composable
private fun ParentGoneDialog(spaceName: String, onOk: () -> Unit) {
    // An empty onDismissRequest means the back gesture and outside taps do nothing. The only way
    // out is the OK button.
    AlertDialog(
        onDismissRequest = { /* niedismissowalny — user musi potwierdzić */ },
        title   = { Text("👻 $spaceName") },
        text    = {},
        confirmButton = {
            TextButton(onClick = onOk) { Text(stringResource(R.string.action_ok)) }
        },
    )
}

/** Nazwa kopii — inicjalnie oryginalna (zmienialna). */
@Composable
private fun SubscribeNameDialog(initialName: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // initialName is used only as the starting value. Later changes to the parameter do not reset
    // the field while the dialog stays composed.
    var name by remember { mutableStateOf(initialName) }
    // Confirm passes the current text exactly as typed, and dismiss discards it. Both rely on the
    // caller's callback to clear showNameModal.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onConfirm(name) }) { Text(stringResource(R.string.space_subscribe_name_save)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_cancel)) } },
        title = { Text(stringResource(R.string.space_subscribe_name_title)) },
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text(stringResource(R.string.space_subscribe_name_label)) }, singleLine = true) },
    )
}

/** Banner trybu subskrypcji — zapisz tę publiczną przestrzeń jako własną. */
@Composable
private fun SaveAsMineBanner(onClick: () -> Unit) {
    // The outer Box supplies the margin, and the button fills the remaining width at a fixed 40dp
    // height.
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        androidx.compose.material3.Button(
            onClick        = onClick,
            modifier       = Modifier.fillMaxWidth().height(40.dp),
            shape          = RoundedCornerShape(12.dp),
            colors         = ButtonDefaults.buttonColors(
                containerColor = WayPointColors.SharedGreen,
                contentColor   = Color.White,
            ),
        ) { Text(stringResource(R.string.space_subscribe_action)) }
    }
}

/** Informacja dla niezalogowanego przeglądającego publiczną przestrzeń. */
@Composable
private fun LoginToCreateInfo() {
    // The same green is used at full strength for the text and at 12% alpha for the background
    // tint.
    val green = WayPointColors.SharedGreen
    // Modifier order matters here. The first padding is an outer margin, the background is drawn
    // inside it, and the second padding insets the text within the tinted area.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(green.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
            .padding(horizontal = 18.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text       = stringResource(R.string.space_subscribe_login_info),
            color      = green,
            fontSize   = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Banner shown when the space is read-only. */
@Composable
private fun ReadOnlyBanner() {
    // One color serves both the background, at 0.12 alpha, and the text, at full opacity.
    val c = androidx.compose.ui.graphics.Color(0xFFEF4444)
    Row(
        Modifier.fillMaxWidth()
            .background(c.copy(alpha = 0.12f))
            .padding(horizontal = 18.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This text is hard-coded rather than loaded with stringResource, unlike the other labels
        // in this file.
        Text(
            text = "🔒 Tryb tylko do odczytu - doładuj kredyty aby odblokować",
            color = c, fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Danger Zone — bottom of tab 0. The button opens the leave dialog.
 */
@Composable
private fun DangerZoneSection(onClick: () -> Unit) {
    // Every element here uses the theme's error color at different alphas: 0.6 for the title, 0.15
    // for the divider and 0.4 for the button border.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(
            stringResource(R.string.danger_zone_title),
            style    = MaterialTheme.typography.labelSmall,
            color    = MaterialTheme.colorScheme.error.copy(alpha = 0.6f),
            modifier = Modifier.padding(bottom = 8.dp),
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.error.copy(alpha = 0.15f))
        Spacer(Modifier.height(12.dp))
        // Tapping only invokes onClick. The caller uses it to raise showLeaveDialog, and
        // LeaveSpaceDialog performs the actual leave or transfer.
        OutlinedButton(
            onClick  = onClick,
            modifier = Modifier.fillMaxWidth(),
            colors   = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
            border   = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.4f)),
        ) {
            Text(stringResource(R.string.sharing_action_leave))
        }
    }
}

/**
 * "+ add point" floating action button.
 */
@Composable
private fun AddPointFab(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded shape. Padding comes after clickable, so the whole pill, including its padding,
    // accepts taps.
    Row(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(WayPointColors.Accent)
            .clickable { onClick() }
            .padding(start = 18.dp, end = 22.dp),
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Both labels share the same fixed dark color and bold weight, so they read as one unit on
        // the accent background.
        Text("+",
            color = androidx.compose.ui.graphics.Color(0xFF1A0A00), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.point_add),
            color = androidx.compose.ui.graphics.Color(0xFF1A0A00), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
