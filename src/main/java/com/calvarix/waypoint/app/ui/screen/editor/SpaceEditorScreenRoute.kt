/*
 * Hosts the space editor: it reads state from the editor and sharing view models, shows a spinner
 * until the editor state is loaded, and shows the category picker while the space has no category
 * (unless it is a public preview). Once both checks pass, it works out what the widget button
 * should show by asking the AppWidgetManager which of the widget providers hold an instance bound
 * to this space. It then passes state and callbacks to SpaceEditorScreen. Most callbacks go to the
 * view models; pinWidget turns the chosen grid size into a provider class and asks the launcher to
 * pin it.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.firebase.auth.FirebaseAuth
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.screen.sharing.SpaceSharingViewModel
import com.calvarix.waypoint.widget.WayPointAppWidget
import com.calvarix.waypoint.widget.WayPointAppWidget1x1
import com.calvarix.waypoint.widget.WayPointAppWidget1x2
import com.calvarix.waypoint.widget.WayPointAppWidget1x3
import com.calvarix.waypoint.widget.WayPointAppWidget2x1
import com.calvarix.waypoint.widget.WayPointAppWidget2x2
import com.calvarix.waypoint.widget.WayPointAppWidget2x3
import com.calvarix.waypoint.widget.WayPointAppWidget3x1
import com.calvarix.waypoint.widget.WayPointAppWidget3x3
import com.calvarix.waypoint.widget.WayPointAppWidget4x1
import com.calvarix.waypoint.widget.WayPointAppWidget4x2
import com.calvarix.waypoint.widget.WayPointAppWidget4x3
import kotlinx.coroutines.launch

/**
 * Route-level composable that connects both view models to the stateless editor UI and owns the
 * permission, navigation and widget-detection effects.
 */
@Composable
fun SpaceEditorScreenRoute(
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenPremium: () -> Unit = {},
    onOpenAccount: () -> Unit = {},
    onLogin: () -> Unit = {},
    onOpenSpace: (String) -> Unit = {},
    vm: SpaceEditorViewModel = hiltViewModel(),
    sharingVm: SpaceSharingViewModel = hiltViewModel(),
) {
    // remember has no key, so the user is read once and kept while this route stays in
    // composition; a sign-in on another screen is seen only when the route is recreated.
    val firebaseUser = remember { FirebaseAuth.getInstance().currentUser }
    // Anonymous accounts count as signed out, just like having no user.
    val isSignedIn = firebaseUser != null && !firebaseUser.isAnonymous
    // The first character of the display name, upper-cased: "walker" gives "W", and a null or
    // empty name gives "?".
    val avatarInitial = firebaseUser?.displayName?.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
    val current       by vm.state.collectAsState()
    val gpsPointSaving by vm.gpsPointSaving.collectAsState()
    val isReadOnly    by vm.isReadOnly.collectAsState()
    val sharingState  by sharingVm.state.collectAsState()
    val heading       by vm.heading.collectAsState()
    val headingStabilized by vm.headingStabilized.collectAsState()
    val isWidgetPaused by vm.isWidgetPaused.collectAsState()
    val ctx           = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // These are resolved here because stringResource is composable and cannot be called inside the
    // click lambdas or pinWidget.
    val toastMap               = stringResource(R.string.toast_map_expand_soon)
    val toastLocationNeeded    = stringResource(R.string.toast_location_permission_needed)
    val toastPinUnsupported    = stringResource(R.string.toast_widget_pin_unsupported)

    // Запрос разрешения на геолокацию при входе на экран
    val locationPermission = rememberPermissionState(android.Manifest.permission.ACCESS_FINE_LOCATION)
    // Keyed on Unit, so this asks only once per entry into composition; after a denial the
    // toggle-sharing callback is the only place that asks again.
    LaunchedEffect(Unit) {
        if (!locationPermission.status.isGranted) locationPermission.launchPermissionRequest()
    }

    // Переходим к пространству, которое VM отдаёт через navToSpace
    LaunchedEffect(Unit) {
        // collect suspends for the life of the effect; each id emitted by the view model triggers
        // one navigation.
        vm.navToSpace.collect { newSpaceId -> onOpenSpace(newSpaceId) }
    }

    // Copied into a local val because a delegated property cannot be smart-cast to non-null after
    // the null check.
    val s = current
    if (s == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        // Everything below runs only with loaded state.
        return
    }

    // Если у пространства нет категории и это не публичный предпросмотр — показываем выбор категории.
    if (s.categoryId == null && !s.isPublicPreview) {
        SelectCategoryModal(
            spaceName          = s.spaceName,
            isSignedIn         = isSignedIn,
            avatarInitial      = avatarInitial,
            avatarUri          = null,
            onOpenSettings     = onOpenSettings,
            onOpenAccount      = onOpenAccount,
            onLogin            = onLogin,
            onCancel           = onBack,
            onConfirm          = { categoryId -> vm.setCategory(categoryId) },
        )
        // Widget detection and the editor stay hidden until setCategory updates the state and
        // recomposes with a category.
        return
    }

    // Обнаруживаем закреплён ли наш виджет на рабочем столе с актуальным размером
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-runs when the lifecycle state changes, such as returning from the home screen after
    // pinning, or when the chosen widget size or the slots change; it starts as None until the
    // first query ends.
    val btn by produceState<WidgetBtn>(
        WidgetBtn.None,
        lifecycleOwner.lifecycle.currentState,
        s.widgetColumns, s.widgetRows, s.gridSlots,
    ) {
        val mgr = AppWidgetManager.getInstance(ctx)

        // Provider class to (columns, rows); the plain WayPointAppWidget is the 3x2 one, matching
        // the table in pinWidget.
        val allSizes: Map<Class<*>, Pair<Int, Int>> = mapOf(
            WayPointAppWidget::class.java    to Pair(3, 2),
            WayPointAppWidget1x1::class.java to Pair(1, 1),
            WayPointAppWidget2x1::class.java to Pair(2, 1),
            WayPointAppWidget3x1::class.java to Pair(3, 1),
            WayPointAppWidget4x1::class.java to Pair(4, 1),
            WayPointAppWidget1x2::class.java to Pair(1, 2),
            WayPointAppWidget2x2::class.java to Pair(2, 2),
            WayPointAppWidget4x2::class.java to Pair(4, 2),
            WayPointAppWidget1x3::class.java to Pair(1, 3),
            WayPointAppWidget2x3::class.java to Pair(2, 3),
            WayPointAppWidget3x3::class.java to Pair(3, 3),
            WayPointAppWidget4x3::class.java to Pair(4, 3),
        )

        // Ищем виджет, привязанный к текущему пространству
        val spaceWidgetIds = vm.getWidgetInstances().map { it.appWidgetId }.toSet()

        // Providers are checked in the map's insertion order, and the first one holding any id
        // that belongs to this space decides the placed size.
        var widgetSize: Pair<Int, Int>? = null
        for ((cls, size) in allSizes) {
            val ids = mgr.getAppWidgetIds(ComponentName(ctx, cls))
            if (ids.any { it in spaceWidgetIds }) { widgetSize = size; break }
        }

        // Есть ли точка в пределах области виджета (сетка по 4 в ряд)
        val hasPointInWidgetArea = s.gridSlots.withIndex().any { (idx, slot) ->
            slot != null && (idx % MAIN_GRID_COLS) < s.widgetColumns && (idx / MAIN_GRID_COLS) < s.widgetRows
        }

        // Example with a four-column grid: if no widget is placed and only slot 5 (column 1, row
        // 1) is filled while the size is 2x1, the result is Disabled; with slot 1 filled instead,
        // it is Add. A placed 2x2 widget while 3x2 is chosen gives Stale(2, 2), and a matching
        // size gives OnScreen.
        value = when {
            widgetSize == null && !hasPointInWidgetArea -> WidgetBtn.Disabled
            widgetSize == null                         -> WidgetBtn.Add
            widgetSize == Pair(s.widgetColumns, s.widgetRows) -> WidgetBtn.OnScreen
            else -> WidgetBtn.Stale(widgetSize!!.first, widgetSize!!.second)
        }
    }

    // The pause toggle is passed only when the button is OnScreen and is null otherwise, and
    // widgetActive is also false while the widget is paused.
    SpaceEditorScreen(
        state                   = s,
        headingDeg              = heading,
        headingStabilized       = headingStabilized,
        isSignedIn              = isSignedIn,
        avatarUri               = null,
        avatarInitial           = avatarInitial,
        onBack                  = onBack,
        onMapTap                = { Toast.makeText(ctx, toastMap, Toast.LENGTH_SHORT).show() },
        onEditName              = vm::setName,
        onAccessTypeChange      = vm::setAccessType,
        onOpenSettings          = onOpenSettings,
        onOpenAccount           = onOpenAccount,
        onLogin                 = onLogin,
        onSwapSlots             = { a, b -> vm.swapSlots(a, b) },
        onSetWidgetSize         = { cols, rows -> vm.setWidgetSize(cols, rows) },
        onAddWidget             = {
            pinWidget(s, ctx, toastPinUnsupported)
        },
        widgetBtn               = btn,
        widgetActive            = btn is WidgetBtn.OnScreen && !isWidgetPaused,
        onTogglePause           = (btn as? WidgetBtn.OnScreen)?.let { { vm.toggleWidgetPause() } },
        gpsPointSaving          = gpsPointSaving,
        isReadOnly              = isReadOnly,
        onAddPointAtSlot        = { slot, lat, lon, name, iconId, iconCol -> vm.addPointAtSlot(slot, lat, lon, name, iconId, iconCol) },
        onUpdatePointLocation   = { pointId, lat, lon -> vm.updatePointLocation(pointId, lat, lon) },
        onUpdatePoint           = { pointId, name, iconId, iconCol -> vm.updatePoint(pointId, name, iconId, iconCol) },
        onClearPoint            = { pointId -> vm.clearPointLocation(pointId) },
        onDeletePoint           = { pointId -> vm.deletePoint(pointId) },
        onIconChange            = vm::setIcon,
        onSetCategory           = vm::setCategory,
        sharingState            = sharingState,
        onInviteByEmail         = { email, role -> sharingVm.inviteByEmail(email, role) },
        onRemoveMember          = { userId -> sharingVm.removeMember(userId) },
        onChangeRole            = { userId, role -> sharingVm.changeMemberRole(userId, role) },
        onRevokeInvitation      = { token -> sharingVm.revokeInvitation(token) },
        onLeaveSpace            = {
            // Suspend API: после leaveSpace вызываем onBack() чтобы уйти с экрана.
            coroutineScope.launch {
                // Launched in the composition's scope, so leaving the screen cancels the wait; a
                // non-null result means the leave went through and the screen closes.
                val ok = sharingVm.leaveSpaceSuspend()
                if (ok != null) onBack() // null — остаёмся на экране
            }
        },
        onTransferOwnership     = { newOwnerId ->
            sharingVm.transferOwnership(newOwnerId)
        },
        onToggleLocationSharing = {
            // Без разрешения на геолокацию сначала запрашиваем его
            if (!locationPermission.status.isGranted) {
                // This tap only asks for permission; sharing is not toggled, so the user has to
                // tap again after granting.
                locationPermission.launchPermissionRequest()
                Toast.makeText(ctx, toastLocationNeeded, Toast.LENGTH_SHORT).show()
            } else {
                vm.toggleLocationSharing()
            }
        },
        onOpenPremium           = onOpenPremium,
        onSaveAsMine            = { name -> vm.subscribeToPublic(name) },
        onDeleteSpace           = { vm.deleteSpace() },
    )
}

/**
 * Sizes not in the table fall back to the default 3x2 provider, the same as the explicit (3, 2)
 * entry.
 */
private fun pinWidget(
    s: com.calvarix.waypoint.app.ui.screen.editor.SpaceEditorUiState,
    ctx: android.content.Context,
    toastPinUnsupported: String,
) {
    val cls: Class<*> = when (Pair(s.widgetColumns, s.widgetRows)) {
        Pair(1, 1) -> WayPointAppWidget1x1::class.java
        Pair(2, 1) -> WayPointAppWidget2x1::class.java
        Pair(3, 1) -> WayPointAppWidget3x1::class.java
        Pair(4, 1) -> WayPointAppWidget4x1::class.java
        Pair(1, 2) -> WayPointAppWidget1x2::class.java
        Pair(2, 2) -> WayPointAppWidget2x2::class.java
        Pair(3, 2) -> WayPointAppWidget::class.java
        Pair(4, 2) -> WayPointAppWidget4x2::class.java
        Pair(1, 3) -> WayPointAppWidget1x3::class.java
        Pair(2, 3) -> WayPointAppWidget2x3::class.java
        Pair(3, 3) -> WayPointAppWidget3x3::class.java
        Pair(4, 3) -> WayPointAppWidget4x3::class.java
        else       -> WayPointAppWidget::class.java
    }
    val mgr = AppWidgetManager.getInstance(ctx)
    // Launchers that cannot pin get only a toast, and the preference is left untouched.
    if (mgr.isRequestPinAppWidgetSupported) {
        // A single key is used, so each pin request overwrites the space id saved by the one
        // before; it is written before the request is made.
        ctx.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
            .edit().putString("pending_space_id", s.spaceId).apply()
        // With null extras and no success callback, nothing reports back here; the button changes
        // only when produceState queries again on a lifecycle change.
        mgr.requestPinAppWidget(ComponentName(ctx, cls), null, null)
    } else {
        Toast.makeText(ctx, toastPinUnsupported, Toast.LENGTH_LONG).show()
    }
}
