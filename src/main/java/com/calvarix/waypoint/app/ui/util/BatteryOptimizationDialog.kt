/*
 * Shows a battery-optimisation prompt when BatteryOptimizationHelper.shouldShow is true, and on
 * isMiui devices follows the allow button with a second prompt that leads to the autostart screen.
 * Two remembered flags drive the flow: show gates the first dialog, showMiui the second, and only
 * the first dialog's confirm button sets showMiui.
 */
package com.calvarix.waypoint.app.ui.util

import android.app.Activity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.calvarix.waypoint.app.R

@Composable
fun BatteryOptimizationDialog(activity: Activity) {
    // shouldShow is evaluated only when the state is first remembered, so a later change in
    // exemption or widget state does not reopen or hide the dialog while this stays in
    // composition.
    var show by remember { mutableStateOf(BatteryOptimizationHelper.shouldShow(activity)) }
    var showMiui by remember { mutableStateOf(false) }

    if (show) {
        val bodyText = if (BatteryOptimizationHelper.isMiui)
            stringResource(R.string.battery_opt_body_miui)
        else
            stringResource(R.string.battery_opt_body)
        AlertDialog(
            onDismissRequest = { show = false },
            title = { Text(stringResource(R.string.battery_opt_title)) },
            text = { Text(bodyText) },
            confirmButton = {
                TextButton(onClick = {
                    BatteryOptimizationHelper.requestExemption(activity)
                    show = false
                    if (BatteryOptimizationHelper.isMiui) {
                        // Set after the exemption screen is launched, so the second dialog
                        // replaces the first; dismissing or choosing later never reaches it.
                        showMiui = true
                    }
                }) { Text(stringResource(R.string.battery_opt_allow)) }
            },
            dismissButton = {
                TextButton(onClick = { show = false }) { Text(stringResource(R.string.battery_opt_later)) }
            }
        )
    }

    if (showMiui) {
        AlertDialog(
            onDismissRequest = { showMiui = false },
            title = { Text("Włącz autostart") },
            text = { Text("Widget nie zaktualizuje się gdy aplikacja jest zamknięta.\nOtwórz ustawienia autostartu i włącz go dla Waypoint.") },
            confirmButton = {
                TextButton(onClick = {
                    BatteryOptimizationHelper.tryOpenMiuiAutostart(activity)
                    showMiui = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showMiui = false }) { Text(stringResource(R.string.battery_opt_later)) }
            }
        )
    }
}
