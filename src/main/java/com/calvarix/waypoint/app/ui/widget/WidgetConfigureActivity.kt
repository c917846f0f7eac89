/*
 * Lets the user pick a space for a newly placed home-screen widget and, on confirmation, binds
 * that choice to the widget's ID. The activity reads the widget ID from the launching intent and
 * shows a bottom sheet whose list and selection come from the view model's state flows. Taps on
 * the sheet go to the view model. Confirming runs a suspend call on the lifecycle scope, and only
 * a true result turns the activity result into OK and triggers a redraw. Every exit path ends in
 * finish().
 */
package com.calvarix.waypoint.app.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.calvarix.waypoint.app.ui.theme.WayPointTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WidgetConfigureActivity : Hilt_WidgetConfigureActivity() {

    /**
     * The view model owns the space list and the current selection, so they survive recomposition
     * and configuration changes. This activity only reads its flows and calls select and confirm.
     */
    private val vm: WidgetConfigureViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is set to canceled first, so any early exit (invalid ID, dismissing the
        // sheet, the cancel action, a false confirm or an exception) tells the host the widget was
        // not configured. Only a successful confirm replaces it.
        setResult(RESULT_CANCELED)

        // Without a valid widget ID from the launching intent there is nothing to configure.
        val widgetId = intent.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        Log.d("WP_CONFIGURE", "onCreate appWidgetId=$widgetId intent=$intent extras=${intent.extras}")
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.w("WP_CONFIGURE", "INVALID_APPWIDGET_ID — finishing")
            finish()
            return
        }

        setContent {
            WayPointTheme {
                val spaces by vm.spaces.collectAsState()
                val selectedId by vm.selectedId.collectAsState()
                // Skipping the partial state makes the sheet open fully expanded.
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                ModalBottomSheet(
                    onDismissRequest = {
                        Log.d("WP_CONFIGURE", "sheet dismissed (RESULT_CANCELED) id=$widgetId")
                        finish()
                    },
                    sheetState = sheetState,
                    shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                    containerColor = Color.Transparent,
                ) {
                    WidgetConfigureScreen(
                        spaces = spaces,
                        selectedId = selectedId,
                        onSelect = vm::select,
                        onCancel = { finish() },
                        onConfirm = {
                            Log.d("WP_CONFIGURE", "onConfirm tapped, id=$widgetId selectedId=${vm.selectedId.value}")
                            lifecycleScope.launch {
                                try {
                                    // This suspends inside the coroutine. A false result leaves
                                    // the canceled result in place.
                                    val ok = vm.confirm(widgetId)
                                    Log.d("WP_CONFIGURE", "confirm result=$ok for id=$widgetId")
                                    if (ok) {
                                        // The result intent echoes the same widget ID the host
                                        // passed in, as the host expects.
                                        setResult(
                                            RESULT_OK,
                                            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId),
                                        )
                                        // After a configure activity the system sends no update:
                                        // the widget's own provider draws it and sets its taps.
                                        val manager = AppWidgetManager.getInstance(this@WidgetConfigureActivity)
                                        // The broadcast names the provider component explicitly
                                        // and carries only this one widget ID, so just that widget
                                        // redraws.
                                        sendBroadcast(
                                            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                                                .setComponent(manager.getAppWidgetInfo(widgetId).provider)
                                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)),
                                        )
                                    }
                                } catch (e: Exception) {
                                    Log.e("WP_CONFIGURE", "confirm threw", e)
                                }
                                // finish() is reached after success, a false result and a caught
                                // exception alike, so the sheet never stays open after confirm.
                                finish()
                            }
                        },
                        onDismiss = { finish() },
                    )
                }
            }
        }
    }
}
