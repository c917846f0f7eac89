/*
 * Reports whether fine location and notification posting are currently granted, and opens the
 * app's system settings page where the user can change them; every check reads the live grant
 * state.
 */
package com.calvarix.waypoint.app.ui.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * Programowy stan uprawnień do GPS i powiadomień.
 */
object AppPermissionsHelper {

    fun hasLocationFine(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun hasNotifications(ctx: Context): Boolean =
        if (Build.VERSION.SDK_INT < 33) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older releases count
            // as granted.
            true
        } else {
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        }

    fun openAppDetails(ctx: Context) {
        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:${ctx.packageName}")
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(i)
    }
}
