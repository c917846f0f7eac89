/*
 * Robolectric UI tests that launch MainActivity against the server started by AppTestRule. They
 * find every text through string resources, so changes to the copy don't break them. Each test
 * waits for a text to appear or vanish, then checks what the server received, what was stored in
 * files or preferences, or which activity was started.
 */
package com.calvarix.waypoint.app

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.ui.util.VersionUtils
import com.calvarix.waypoint.widget.WayPointAppWidget2x2
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Bug report, crash report, update offer and update-ready dialog, battery prompt. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BugReportAndUpdateTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    /**
     * app is the outer rule, so its before runs first and its after runs last; the server is up
     * before any activity launches.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val context get() = ApplicationProvider.getApplicationContext<WayPointApp>()
    private fun text(id: Int) = context.getString(id)

    /**
     * Polls for up to ten seconds with a substring match, so a title followed by more text still
     * counts. present false waits until no node shows the text.
     */
    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * Launch counts as ready once the personal space name shows, which fits the signed-out start
     * AppTestRule sets up.
     */
    private fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { waitFor(text(R.string.anon_personal_space_name)) }

    @Test
    fun bugReportWithScreenshotReachesTheBackend() {
        launch().use {
            // Takes the first node with this description, since more than one node may carry it.
            compose.onAllNodesWithContentDescription(text(R.string.bug_report_fab_cd))[0].performClick()
            waitFor(text(R.string.bug_report_title))
            compose.onNodeWithText(text(R.string.bug_report_hint)).performTextInput("The arrow points the wrong way")
            compose.onNodeWithText(text(R.string.bug_report_send)).performClick()
            // The report is sent asynchronously, so the test polls the server instead of asserting
            // right after the click.
            compose.waitUntil(10_000) { app.backend.bugReports().isNotEmpty() }
            val report = app.backend.bugReports().single().report
            assertEquals("The arrow points the wrong way", report.text)
            assertTrue(report.screenshotUrl!!.startsWith("file:"))
        }
    }

    @Test
    fun blankBugReportIsNotSent() {
        launch().use {
            compose.onAllNodesWithContentDescription(text(R.string.bug_report_fab_cd))[0].performClick()
            waitFor(text(R.string.bug_report_title))
            compose.onNodeWithText(text(R.string.bug_report_hint)).performTextInput("   ")
            // Send stays disabled for a blank text, and the dialog stays open.
            compose.onNodeWithText(text(R.string.bug_report_send)).assertHasNoClickAction().performClick()
            compose.waitForIdle()
            compose.onNodeWithText(text(R.string.bug_report_title)).assertExists()
        }
    }

    @Test
    fun crashIsReportedAtTheNextStart() {
        val crash = File(context.filesDir, "last_crash.txt")
        // The handler WayPointApp installed writes the report; the process would end here.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(crash.readText().contains("boom"))
        // The next start flushes it, as WayPointApp.onCreate does.
        context.crashReporter.flushPendingCrash(context, CoroutineScope(Dispatchers.IO))
        compose.waitUntil(10_000) { app.backend.bugReports().isNotEmpty() }
        assertEquals("CRASH", app.backend.bugReports().single().report.route)
        assertEquals(BuildConfig.VERSION_NAME, app.backend.bugReports().single().report.appVersion)
        // The flush runs on Dispatchers.IO, so the test also waits for the crash file to be
        // removed rather than checking it at once.
        compose.waitUntil(10_000) { !crash.exists() }
    }

    @Test
    fun newerVersionIsOfferedLaterHidesItAndUpdateDownloadsIt() {
        // Set before launch, so the check at start-up already sees T.200 as the latest version.
        app.backend.latestVersion = "T.200"
        launch().use { scenario ->
            waitFor(text(R.string.update_available_title))
            compose.onNodeWithText(text(R.string.action_later)).performClick()
            waitFor(text(R.string.update_available_title), present = false)
            // The dismissed version stays hidden; a newer one is offered again.
            scenario.onActivity { it.mainVm.checkForUpdate() }
            compose.waitForIdle()
            // After waitForIdle, no title node means the dismissed T.200 stayed hidden on the
            // second check.
            assertFalse(compose.onAllNodes(hasText(text(R.string.update_available_title))).fetchSemanticsNodes().isNotEmpty())
            // A version above the dismissed one makes the offer come back.
            app.backend.latestVersion = "T.201"
            scenario.onActivity { it.mainVm.checkForUpdate() }
            waitFor(text(R.string.update_available_title))

            compose.onNodeWithText(text(R.string.update_action_update)).performClick()
            val apk = File(context.cacheDir, "update/waypoint-latest.apk")
            // The download runs off the main thread; the installer is started back on it.
            repeat(100) { if (shadowOf(context).peekNextStartedActivity() == null) { Thread.sleep(100); compose.waitForIdle() } }
            // The file written under the cache's update folder must equal the server's bytes
            // exactly.
            assertArrayEquals(app.backend.updateFile, apk.readBytes())
            val installer = shadowOf(context).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, installer.action)
            assertEquals("application/vnd.android.package-archive", installer.type)
        }
    }

    @Test
    fun updateReadyShowsOncePerVersionChange() {
        // A first start shows nothing and records the running version.
        launch().use { assertEquals(VersionUtils.getCurrentVersionCode(), VersionUtils.getLastVersionCode(context)) }
        // commit writes synchronously, so the stored code is in place before the next launch
        // compares it with the running version and shows the update-done dialog.
        context.getSharedPreferences("app_version", 0).edit().putInt("last_version_code", 5166).commit()
        launch().use { waitFor(text(R.string.update_done_title)) }
        // The third start finds the version the second start recorded, so no dialog shows.
        launch().use {
            compose.waitForIdle()
            assertTrue(compose.onAllNodes(hasText(text(R.string.update_done_title))).fetchSemanticsNodes().isEmpty())
        }
    }

    /** The prompt shows while a widget is placed and the app is battery-optimised. */
    private fun launchWithWidget(): ActivityScenario<MainActivity> {
        // Registers the 2x2 provider and places one widget, so the app finds a placed widget when
        // it launches.
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { provider = ComponentName(context, WayPointAppWidget2x2::class.java) })
        widgets.createWidget(WayPointAppWidget2x2::class.java, com.calvarix.waypoint.widget.R.layout.widget_layout)
        return launch().also { waitFor(text(R.string.battery_opt_title)) }
    }

    @Test
    fun batteryPromptAllowAsksForTheExemption() {
        launchWithWidget().use {
            compose.onNodeWithText(text(R.string.battery_opt_allow)).performClick()
            waitFor(text(R.string.battery_opt_title), present = false)
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(context).nextStartedActivity.action)
        }
    }

    @Test
    fun batteryPromptLaterJustCloses() {
        launchWithWidget().use {
            compose.onNodeWithText(text(R.string.battery_opt_later)).performClick()
            waitFor(text(R.string.battery_opt_title), present = false)
            // The takeIf lets the test pass when no activity started or when the next one is
            // something else; only an exemption request fails it.
            assertNull(shadowOf(context).nextStartedActivity?.takeIf { it.action == Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS })
        }
    }
}
