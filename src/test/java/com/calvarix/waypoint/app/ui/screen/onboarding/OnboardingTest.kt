/*
 * Tests the onboarding and login flows by driving MainActivity under Robolectric with native
 * graphics, so the real rendering can be sampled as pixels. Each onboarding test launches the
 * activity through openOnboarding. That helper waits until the guest's seeded personal space is
 * shown, then swaps the activity's content for one that starts on the onboarding route. Steps go
 * through click, which waits up to ten seconds for a text and then taps its only node. The Google
 * identity account is static state shared by all tests, and the @After hook puts the default back
 * after each one.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.AppTestRule
import com.calvarix.waypoint.app.LocaleHelper
import com.calvarix.waypoint.app.MainActivity
import com.calvarix.waypoint.app.MainActivityContent
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.navigation.Routes
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.theme.WayPointTheme
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Onboarding and login, driven through MainActivity. BuildConfig.DEBUG makes MainActivity start on
 * the spaces list, so [openOnboarding] gives the activity the content a release build shows on a
 * first run: its own MainActivityContent with "onboarding" as the start route.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen: the onboarding pages do not scroll, and Robolectric's default screen is smaller.
@Config(qualifiers = "w411dp-h891dp")
class OnboardingTest {
    /**
     * Outer rule of the chain: it starts before the compose rule and finishes after it, and its
     * call method queries the backend directly with a given uid and email.
     */
    private val app = AppTestRule()
    /**
     * An empty compose rule sets no content of its own; it attaches to whatever activity
     * ActivityScenario launches.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun s(id: Int) = context.getString(id)
    /**
     * Counts exact text matches in the merged tree; unlike onNodeWithText it fails neither on zero
     * nor on several matches, so it works both as a wait condition and in negative assertions.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil throws after 10 000 ms, so a text that never appears fails the test at this point.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { shown(text) }
    private fun click(text: String) {
        waitForText(text)
        // onNodeWithText requires exactly one match, so a label that appears twice on screen makes
        // the click fail.
        compose.onNodeWithText(text).performClick()
    }

    @After
    fun defaultGoogleAccount() {
        // The account is a static field, so a test that switched it would otherwise leak that
        // account into the next test.
        StubGoogleIdentity.account = StubGoogleIdentity.Account("test.user@example.com", "Test User")
    }

    /** Starts MainActivity, waits for the guest's personal space and its points, then shows onboarding. */
    private fun openOnboarding(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario ->
            waitForText(s(R.string.anon_personal_space_name))
            // The content is swapped only after the personal space name has appeared, so the
            // guest's seeded space and points exist before onboarding begins; the merge test
            // relies on them.
            scenario.onActivity { a ->
                a.setContent { WayPointTheme { MainActivityContent(a, mutableStateOf(false), Routes.Onboarding, null).Content() } }
            }
        }

    /** Answers the system's permission dialog, which must be asking for [permission]. */
    private fun answerPermission(scenario: ActivityScenario<MainActivity>, permission: String, grant: Boolean) {
        // Idling first lets the composition issue its permission request before the last request
        // is read.
        compose.waitForIdle()
        scenario.onActivity { a ->
            val request = shadowOf(a).lastRequestedPermission
            // Fails when a different permission, or several at once, was requested, so calling
            // this twice also checks the order of the dialogs.
            assertEquals(listOf(permission), request.requestedPermissions.toList())
            // The grant is recorded on the shadow application before the callback, so app code
            // that checks the permission afterwards sees it.
            if (grant) shadowOf(a.application).grantPermissions(permission)
            val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            @Suppress("DEPRECATION")
            a.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(result))
        }
    }

    /** The screen's colour 8 px left of the text [text]. */
    private fun pixelBeside(scenario: ActivityScenario<MainActivity>, text: String): Int {
        // The unmerged tree finds the Text node itself rather than the merged button. Window
        // coordinates match the decor view drawn below.
        val bounds = compose.onNodeWithText(text, useUnmergedTree = true).fetchSemanticsNode().boundsInWindow
        // onActivity runs the block synchronously on the main thread, so pixel is set before it is
        // returned.
        var pixel = 0
        scenario.onActivity { a ->
            val root = a.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // NATIVE graphics mode makes this draw produce real pixels instead of a blank bitmap.
            root.draw(Canvas(bitmap))
            // Eight pixels left of the text's left edge, at its vertical centre, lies inside the
            // button's fill but clear of the glyphs; getPixel throws if the text starts closer
            // than 8 px to the screen edge.
            pixel = bitmap.getPixel(bounds.left.toInt() - 8, bounds.center.y.toInt())
        }
        return pixel
    }

    @Test
    fun languagePickIsKeptAndABetaLanguageOnlyThroughItsDialog() {
        // use closes the scenario when the block ends, so the activity is destroyed even when an
        // assertion fails.
        openOnboarding().use {
            click("Deutsch")
            assertEquals("de", LocaleHelper.getLanguage(context))
            // A beta language is not applied on a tap; it opens a dialog first.
            click("日本語")
            click(s(R.string.lang_beta_dialog_pick_other))
            // Picking another language in the dialog leaves the earlier choice stored.
            assertEquals("de", LocaleHelper.getLanguage(context))
            click("日本語")
            click(s(R.string.lang_beta_dialog_confirm))
            assertEquals("ja", LocaleHelper.getLanguage(context))
            // Confirming the dialog both switches the language and records the acknowledgement for
            // that language code.
            assertTrue(LocaleHelper.isBetaAcknowledged(context, "ja"))
        }
    }

    @Test
    fun googleSignInOfAGuestWithPointsMergesThemToTheBackendAndDropsEmptySpaces() {
        openOnboarding().use { scenario ->
            scenario.onActivity { a -> runBlocking { a.spaceRepository.saveLocalOnly(Space(name = "Empty", emoji = "📦")) } }
            StubGoogleIdentity.account = StubGoogleIdentity.Account("ann@example.com", "Ann")
            click(s(R.string.lang_onboarding_next))
            click(s(R.string.guest_banner_cta))
            // Keeping the guest data sends it to the backend under the new account.
            click(s(R.string.migrate_guest_keep))
            // The backend is read only after the consent screen shows.
            waitForText(s(R.string.consent_title))

            val uid = FirebaseAuth.getInstance().currentUser!!.uid
            // The response is raw JSON text and is checked by substring; the JSON itself is the
            // assertion message.
            val spaces = app.call("GET", "spaces", uid, "ann@example.com")
            assertTrue(spaces, s(R.string.anon_personal_space_name) in spaces && "Empty" !in spaces)
            // Takes the first "id" in the listing, which relies on the personal space being listed
            // first.
            val spaceId = Regex("\"id\":\"([^\"]+)\"").find(spaces)!!.groupValues[1]
            val points = app.call("GET", "spaces/$spaceId/points", uid, "ann@example.com")
            for (name in listOf(R.string.anon_point_car, R.string.anon_point_meetup, R.string.anon_point_home)) {
                assertTrue(points, s(name) in points)
            }
        }
    }

    @Test
    fun guestWhoAcceptsConsentLandsOnTheSpacesListWithOnboardingDone() {
        openOnboarding().use { scenario ->
            click(s(R.string.lang_onboarding_next))
            click(s(R.string.welcome_guest))
            // Without the terms the Accept all button is dimmed as a whole, its fill too.
            assertEquals(WayPointColors.Primary.toArgb(), pixelBeside(scenario, s(R.string.consent_accept_all)))
            click(s(R.string.consent_terms_title))
            assertNotEquals(WayPointColors.Primary.toArgb(), pixelBeside(scenario, s(R.string.consent_accept_all)))
            click(s(R.string.consent_terms_title))
            click(s(R.string.consent_accept_all))
            // Notification permission is requested first and is denied; location follows and is
            // granted.
            answerPermission(scenario, Manifest.permission.POST_NOTIFICATIONS, grant = false)
            answerPermission(scenario, Manifest.permission.ACCESS_FINE_LOCATION, grant = true)

            waitForText(s(R.string.guest_banner_label))
            assertFalse(shown(s(R.string.consent_title)))
            assertTrue(OnboardingViewModel.isDone(context))
            // Continuing as a guest keeps the Firebase user anonymous.
            assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        }
    }

    @Test
    fun guestBannerLoginSignsInToTheAccountOfAnotherDeviceAndDiscardsGuestData() {
        // Bob already uses WayPoint on another phone, where he keeps "Cabin weekend".
        val bob = StubGoogleIdentity.Account("bob@example.com", "Bob")
        val auth = FirebaseAuth.getInstance()
        // The task's result is read at once, which works because it has already completed when it
        // is returned.
        val bobUid = auth.signInWithCredential(GoogleAuthProvider.getCredential(StubGoogleIdentity.idToken(bob), null)).result.uid
        // After signing out, the app starts as a guest, while the account and its uid remain on
        // the backend.
        auth.signOut()
        // The space is created only on the backend, so it can reach the app only by signing in to
        // that account.
        app.call("POST", "spaces", bobUid, bob.email,
            """{"id":"${UUID.randomUUID()}","name":"Cabin weekend","emoji":"🏕","accessType":"CLOSED"}""")
        // The app's next Google sign-in returns this same account, so it resolves to the uid
        // recorded above.
        StubGoogleIdentity.account = bob

        ActivityScenario.launch(MainActivity::class.java).use {
            click(s(R.string.guest_banner_label))
            waitForText(s(R.string.welcome_guest))
            compose.waitForIdle()
            click(s(R.string.guest_banner_cta))
            // Discarding drops the guest's data instead of merging it.
            click(s(R.string.migrate_guest_discard))
            waitForText("Cabin weekend")
            // The same uid as before shows the app signed in to the existing account.
            assertEquals(bobUid, auth.currentUser!!.uid)
            assertFalse(shown(s(R.string.anon_personal_space_name)))
            assertFalse(shown(s(R.string.guest_banner_label)))
        }
    }
}
