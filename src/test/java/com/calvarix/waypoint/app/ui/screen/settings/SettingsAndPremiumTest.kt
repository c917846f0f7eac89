/*
 * Tests settings, language, notification switches, export, the privacy page and the premium
 * screens. Each test starts from a user whose credit balance was set on the test backend before
 * MainActivity launches. onSettings signs in anonymously, sets the balance for that uid, launches
 * the activity, waits for the personal space and opens settings before running the test body;
 * onPremium goes one screen further. Network outcomes are read from OkHttp's log lines, which a
 * java.util.logging handler captures; the handler is added before each test and removed after it.
 * Stored choices are read back from SettingsDataStore flows. Several premium texts are matched
 * literally.
 */
package com.calvarix.waypoint.app.ui.screen.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.AppTestRule
import com.calvarix.waypoint.app.LocaleHelper
import com.calvarix.waypoint.app.MainActivity
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.data.prefs.AppTheme
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Settings, the web page, premium and the credit bar, driven from the spaces list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsAndPremiumTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    /**
     * RuleChain puts the app rule outside the compose rule, so the backend exists before any
     * composition and outlives it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val ctx: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Each access builds a new SettingsDataStore over the application context; the tests only read
     * its flows.
     */
    private val settings get() = SettingsDataStore(ctx)

    /** The app's HTTP log: its OkHttp logging interceptor writes through java.util.logging. */
    private val httpLog = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Collects every record's message. The list is synchronized because OkHttp logs from its own
     * threads while waitForResponse reads it on the test thread.
     */
    private val logHandler = object : Handler() {
        override fun publish(record: LogRecord) { httpLog += record.message }
        override fun flush() {}
        override fun close() {}
    }
    /**
     * Logger.getLogger returns one shared instance per name, so the handler added before a test is
     * the same one removed after it.
     */
    private val okHttpLogger = Logger.getLogger("okhttp3.OkHttpClient")

    /**
     * Without the removal in stopListening, handlers would pile up on the shared logger across
     * tests and keep writing into old lists.
     */
    @Before fun listen() = okHttpLogger.addHandler(logHandler)
    @After fun stopListening() = okHttpLogger.removeHandler(logHandler)

    /**
     * With present set to false, it waits for the matching nodes to disappear.
     */
    private fun waitFor(matcher: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }

    /**
     * A response log line starts with "<-- " and its status code. For 402 and
     * "me/credits/purchase", any line that starts "<-- 402 " and contains that path matches.
     * Iterating a synchronized list needs its lock.
     */
    private fun waitForResponse(status: Int, path: String) =
        compose.waitUntil(10_000) { synchronized(httpLog) { httpLog.any { it.startsWith("<-- $status ") && path in it } } }

    /** The app's own writes finish on the main looper, so it is idled between reads. */
    private fun <T> waitForStored(flow: Flow<T>, expected: T) =
        compose.waitUntil(10_000) { compose.waitForIdle(); runBlocking { flow.first() } == expected }

    private fun text(id: Int) = ctx.getString(id)

    /**
     * Scrolls first, so a label below the fold of a scrolling column can still be tapped.
     */
    private fun click(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()

    /** Starts the app as a guest whose uid the stand-in is told about first; opens settings. */
    private fun onSettings(balance: Int = 0, test: (ActivityScenario<MainActivity>, uid: String) -> Unit) {
        // Signing in before launch makes the uid known in advance, so the backend balance can be
        // set for it; the completed task's result is read directly.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.uid
        app.backend.setBalance(uid, balance)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor(hasText(text(R.string.anon_personal_space_name)))
            // Settings opens from the brand bar's button, which is found by its content
            // description.
            compose.onNodeWithContentDescription(text(R.string.brandbar_settings_cd)).performClick()
            waitFor(hasText(text(R.string.settings_title)))
            test(scenario, uid)
        }
    }

    private fun onPremium(balance: Int = 0, test: (ActivityScenario<MainActivity>, uid: String) -> Unit) =
        onSettings(balance) { scenario, uid ->
            click(text(R.string.settings_premium_manage))
            // The premium screen counts as loaded once this feature name shows.
            waitFor(hasText("Szerszy widget"))
            test(scenario, uid)
        }

    /** The colour of the screen's left edge, halfway down: the palette's background. */
    private fun backgroundIsDark(scenario: ActivityScenario<MainActivity>): Boolean {
        var red = 0
        scenario.onActivity {
            val root = it.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Reads the red channel at x = 2 and half the height, a spot that the palette
            // background covers.
            red = android.graphics.Color.red(bitmap.getPixel(2, root.height / 2))
        }
        // 0x80 (128) is the midpoint of the channel: a red value of 0x12 reads as dark, 0xF0 as
        // light.
        return red < 0x80
    }

    @Test
    fun aThemeChoiceRecoloursTheAppAndPersists() = onSettings { scenario, _ ->
        // The host's system theme is light.
        for ((theme, dark) in listOf(AppTheme.DARK to true, AppTheme.SYSTEM to false, AppTheme.LIGHT to false)) {
            val label = text(when (theme) {
                AppTheme.DARK -> R.string.settings_theme_dark
                AppTheme.LIGHT -> R.string.settings_theme_light
                // The SYSTEM option reuses the language setting's string for the system choice.
                AppTheme.SYSTEM -> R.string.settings_language_system
            })
            // The label can match more than one node, so the first one is tapped.
            compose.onAllNodes(hasText(label)).onFirst().performClick()
            waitForStored(settings.theme, theme)
            // The stored value can change before the redraw, so the colour is polled separately,
            // idling between draws.
            compose.waitUntil(10_000) { compose.waitForIdle(); backgroundIsDark(scenario) == dark }
        }
    }

    @Test
    fun aLanguageChoiceIsApplied() = onSettings { _, _ ->
        click(text(R.string.settings_language))
        compose.onNodeWithText("Deutsch").performClick()
        // Polls until LocaleHelper reports the new language code.
        compose.waitUntil(10_000) { LocaleHelper.getLanguage(ctx) == "de" }
        waitFor(hasText("Deutsch"))
    }

    @Test
    fun eachNotificationSwitchPersists() = onSettings { _, _ ->
        val stored = with(settings) {
            // combine emits a four-item list whenever any one flow emits; first() takes the
            // current values.
            combine(notifInvitations, notifWeakGps, notifFriendUpdates, notifSpaceChanges) { a, b, c, d -> listOf(a, b, c, d) }
        }
        val before = runBlocking { stored.first() }
        // A fresh install: friend updates are off, the other switches on.
        assertEquals(listOf(true, true, false, true), before)
        // Taps the first four toggleable nodes in tree order, scrolling each into view, so this
        // relies on the four switches appearing in the same order as the combined list.
        repeat(4) { compose.onAllNodes(isToggleable())[it].performScrollTo().performClick() }
        // Every switch flips, so the expected list is the inverse of before: [false, false, true,
        // false].
        waitForStored(stored, before.map { !it })
    }

    @Test
    fun exportWritesTheSpacesAndPointsAsJson() = onSettings { scenario, _ ->
        val document = Uri.parse("content://com.example.documents/export.json")
        val written = ByteArrayOutputStream()
        // Registering the URI with the shadow content resolver sends whatever the app writes to it
        // into this byte stream.
        shadowOf(ctx.contentResolver).registerOutputStream(document, written)
        click(text(R.string.settings_export))
        scenario.onActivity {
            // Export starts an activity for result; the test answers it with RESULT_OK and the
            // document URI, as a file picker would.
            val create = shadowOf(it).nextStartedActivityForResult.intent
            shadowOf(it).receiveResult(create, Activity.RESULT_OK, Intent().setData(document))
        }
        // The write happens asynchronously, so this polls until any bytes arrive.
        compose.waitUntil(10_000) { written.size() > 0 }
        // The export's root holds a "spaces" array; the first entry is the guest's personal space,
        // and its points must come in seeded order: car, meetup, home.
        val space = JSONObject(written.toString()).getJSONArray("spaces").getJSONObject(0)
        assertEquals(text(R.string.anon_personal_space_name), space.getString("name"))
        val points = space.getJSONArray("points")
        assertEquals(listOf(R.string.anon_point_car, R.string.anon_point_meetup, R.string.anon_point_home).map(::text),
            (0 until points.length()).map { points.getJSONObject(it).getString("name") })
    }

    @Test
    fun thePrivacyLinkOpensTheWebPage() = onSettings { scenario, _ ->
        click(text(R.string.settings_privacy_policy))
        compose.waitUntil(10_000) {
            var url: String? = null
            // lastLoadedUrl stays null until a WebView exists and loads, so the wait keeps polling
            // until then.
            scenario.onActivity { a -> url = findWebView(a.window.decorView)?.let { shadowOf(it).lastLoadedUrl } }
            url == "https://consent-docs.example/rodo"
        }
        compose.onNodeWithText(text(R.string.settings_privacy_policy)).assertExists()
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    @Test
    fun premiumShowsTheBalanceFeaturesAndHistoryOfTheBackend() = onPremium(balance = 1234) { _, _ ->
        waitFor(hasText("+1\u00A0234 💎"))
        compose.onNodeWithText("1\u00A0234").assertExists()
        compose.onNodeWithText("Mapa satelitarna").assertExists()
    }

    @Test
    fun aFeatureWithoutCreditsStaysOff() = onPremium { _, _ ->
        compose.onAllNodes(isToggleable())[0].performClick()
        waitForResponse(402, "me/premium-features")
        compose.waitForIdle()
        // Once the 402 response has been handled, the switch shows off.
        compose.onAllNodes(isToggleable())[0].assertIsOff()
    }

    @Test
    fun buyingAPackIsAnsweredUnpaid() = onPremium { _, _ ->
        click("100")
        compose.onNodeWithText(text(R.string.premium_buy_confirm)).performClick()
        waitForResponse(402, "me/credits/purchase")
        compose.waitForIdle()
        // No credits came: the history is not reloaded and still shows no transaction.
        compose.onNodeWithText("Brak transakcji").performScrollTo()
    }

    @Test
    fun withCreditsTheWiderWidgetUnlocksTheFourthColumn() = onPremium(balance = 100) { scenario, _ ->
        compose.onAllNodes(isToggleable())[0].performClick()
        // assertIsOn throws while the switch is off; runCatching turns that into a poll condition.
        compose.waitUntil(10_000) { runCatching { compose.onAllNodes(isToggleable())[0].assertIsOn() }.isSuccess }
        // Two back presses lead from premium through settings back to the spaces list.
        repeat(2) { scenario.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() } }
        compose.onNodeWithText(text(R.string.anon_personal_space_name)).performClick()
        // The grid option's label starts with "Grid "; opening it must offer 1×4, which the test
        // name ties to the wider widget feature.
        waitFor(hasText("Grid ", substring = true))
        compose.onNodeWithText("Grid ", substring = true).performClick()
        waitFor(hasText("1×4"))
    }

    @Test
    fun theCreditBarShowsForASignedInUser() {
        // Here the user signs in with Google rather than anonymously; the credit bar shows the
        // balance without grouping, and tapping it opens premium.
        val token = StubGoogleIdentity.idToken(StubGoogleIdentity.Account("carl@example.com", "Carl"))
        val uid = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null)).result.uid
        app.backend.setBalance(uid, 1234)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor(hasText("💎 1234"))
            compose.onNodeWithText("💎 1234").performClick()
            waitFor(hasText("Szerszy widget"))
        }
    }
}
