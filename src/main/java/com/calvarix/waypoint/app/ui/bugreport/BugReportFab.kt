/*
 * Draws a 44 dp round bug-report button in two variants, both styled from the WayPoint palette but
 * differing in what a click does. BugReportFab hands the caller a capture function, so the caller
 * decides whether to take a screenshot and what to do with the bitmap. The capture runs in a
 * coroutine scope remembered by this composable. BugReportFabOverlay calls the opener from
 * LocalOpenBugReport directly and aligns itself, so it must sit inside a Box.
 */
package com.calvarix.waypoint.app.ui.bugreport

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import kotlinx.coroutines.launch

/**
 * Round bug-report button that captures the current activity window.
 *
 * Hidden while [LocalSuppressBugFab] is above zero. Clicks are ignored when the
 * context is not an [Activity].
 */
@Composable
fun BugReportFab(
    modifier: Modifier = Modifier,
    /** Called with a capture function that hands the window screenshot to the given callback. */
    onClick: (((Bitmap) -> Unit) -> Unit) -> Unit,
) {
    val suppress = LocalSuppressBugFab.current
    val activity = LocalContext.current as? Activity
    val scope = rememberCoroutineScope()
    val pal = LocalWayPointPalette.current

    // Any positive value hides the button: with a value of 2 it stays hidden until the value drops
    // back to 0.
    if (suppress.value > 0) return

    val cd = stringResource(R.string.bug_report_fab_cd)
    Box(
        modifier = modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(pal.card)
            .border(1.dp, pal.line, CircleShape)
            .clickable {
                // Without an Activity, onClick is not called at all.
                val act = activity ?: return@clickable
                // Nothing is captured unless the caller invokes the passed function with its own
                // callback.
                onClick { callback ->
                    scope.launch {
                        // A null capture means the callback is skipped, so the caller gets neither
                        // a bitmap nor a signal.
                        val bmp = captureActivityWindow(act) ?: return@launch
                        // The scope is tied to this composable, so leaving composition cancels a
                        // capture still in progress.
                        callback(bmp)
                    }
                }
            }
            .semantics { contentDescription = cd },
        contentAlignment = Alignment.Center,
    ) {
        // The label is set on the Box, so the icon stays unlabelled to avoid being announced
        // twice.
        Icon(
            Icons.Outlined.BugReport,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = pal.muted,
        )
    }
}

/**
 * Bug-report button pinned to the bottom-start corner of the enclosing [Box].
 * Opens the bug report through [LocalOpenBugReport] without taking a screenshot.
 */
@Composable
fun BoxScope.BugReportFabOverlay() {
    // There is no LocalSuppressBugFab check here, so this variant shows even while the other is
    // hidden.
    val openBugReport = LocalOpenBugReport.current
    val pal = LocalWayPointPalette.current
    val cd = stringResource(R.string.bug_report_fab_cd)
    // Padding comes before size, so the 16 dp inset lies outside the 44 dp circle.
    Box(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(start = 16.dp, bottom = 16.dp)
            .size(44.dp)
            .clip(CircleShape)
            .background(pal.card)
            .border(1.dp, pal.line, CircleShape)
            .clickable { openBugReport() }
            .semantics { contentDescription = cd },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Outlined.BugReport,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = pal.muted,
        )
    }
}
