/*
 * Decides whether to ask for a battery-optimisation exemption and launches the system screens for
 * it. shouldShow combines isExempted and hasAnyWidget, so the prompt is wanted only when the app
 * is still optimised and at least one of its widgets is placed.
 */
package com.calvarix.waypoint.app.ui.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

object BatteryOptimizationHelper {

    fun isExempted(ctx: Context): Boolean {
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(ctx.packageName)
    }

    fun hasAnyWidget(ctx: Context): Boolean {
        val manager = AppWidgetManager.getInstance(ctx)
        // Looks only at providers from this package; a provider with zero placed instances does
        // not count.
        return manager.installedProviders
            .any { info ->
                info.provider.packageName == ctx.packageName &&
                    manager.getAppWidgetIds(info.provider).isNotEmpty()
            }
    }

    fun shouldShow(ctx: Context): Boolean =
        !isExempted(ctx) && hasAnyWidget(ctx)

    fun requestExemption(ctx: Context) {
        val intent = Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.parse("package:${ctx.packageName}")
        )
        ctx.startActivity(intent)
    }

    // MIUI / Xiaomi
    val isMiui: Boolean
        get() = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun tryOpenMiuiAutostart(ctx: Context) {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
            }
            // If the autostart activity is missing or refuses the start, the exception is caught
            // and the app details screen opens instead.
            ctx.startActivity(intent)
        } catch (_: Exception) {
            // Fallback — otwórz ustawienia systemowe apki
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${ctx.packageName}")
            }
            // No NEW_TASK flag is added here, so ctx needs to be an Activity, as the dialog
            // passes.
            ctx.startActivity(intent)
        }
    }
}
