/*
 * Covers the account screen for Google-signed-in users: account type from the backend, editing the
 * display name, picking and cropping a photo, report requests, sign-out and account deletion.
 * onAccountScreen is the shared path: it signs in with a StubGoogleIdentity token, runs the before
 * hook with the new uid and email so the backend holds what the test needs before launch, starts
 * MainActivity, opens the account screen through the avatar and hands the scenario and uid to the
 * test body. app.backend and app.call are read to check what the app sent.
 */
package com.calvarix.waypoint.app.ui.screen.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.AppTestRule
import com.calvarix.waypoint.app.MainActivity
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The account screen, opened from the spaces list by a Google user. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * A getter, so the context is fetched on each use rather than when the test instance is built.
     */
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * With present=false it waits until no node matches, which is how the tests see labels
     * disappear.
     */
    private fun waitFor(matcher: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }

    private fun text(id: Int) = ctx.getString(id)

    /**
     * Only a clickable node inside a dialog matches, so the confirm button is chosen over the same
     * label on the screen that opened the dialog.
     */
    private fun clickDialogButton(label: String) =
        compose.onNode(hasText(label) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    /**
     * Signs [name] in with Google, lets [before] prepare the stand-in for that uid, starts the app,
     * waits for [listed] on the spaces list and opens the account screen through the avatar.
     */
    private fun onAccountScreen(
        name: String,
        listed: String? = null,
        before: (uid: String, email: String) -> Unit = { _, _ -> },
        test: (ActivityScenario<MainActivity>, uid: String) -> Unit,
    ) {
        val email = "${name.lowercase()}@example.com"
        val token = StubGoogleIdentity.idToken(StubGoogleIdentity.Account(email, name))
        val uid = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null)).result.uid
        before(uid, email)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            listed?.let { waitFor(hasText(it)) }
            val avatar = text(R.string.brandbar_avatar_cd)
            waitFor(hasContentDescription(avatar))
            compose.onNodeWithContentDescription(avatar).performClick()
            waitFor(hasText(text(R.string.account_username_label)))
            test(scenario, uid)
        }
    }

    @Test
    fun accountTypesComeFromTheBackendAndAnOfficialNameIsLocked() =
        onAccountScreen("Olga", before = { uid, _ -> app.backend.grantAccountType(uid, "OFFICIAL") }) { _, _ ->
            waitFor(hasText(AccountType.OFFICIAL.label))
            waitFor(hasText(AccountType.PRIVATE.label), present = false)
            compose.onNodeWithText("Nazwa konta oficjalnego jest zablokowana.").assertExists()
            compose.onNodeWithText("Zapisz").assertDoesNotExist()
        }

    @Test
    fun anEditedDisplayNameIsSaved() = onAccountScreen("Edith") { _, _ ->
        compose.onNode(hasSetTextAction()).performTextReplacement("Edith Piaf")
        compose.onNodeWithText("Zapisz").performClick()
        waitFor(hasText("Zapisano \u2713"))
        // The new name must reach the signed-in Firebase user's profile.
        assertEquals("Edith Piaf", FirebaseAuth.getInstance().currentUser!!.displayName)
    }

    /** Taps the avatar's initial (A), picks [photo] in the system picker and waits for the crop screen. */
    private fun pickPhoto(scenario: ActivityScenario<MainActivity>, photo: Bitmap) {
        val file = File(ctx.cacheDir, "photo.png")
        // The picker's result below points at this PNG in the cache directory.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The avatar circle shows the initial until there is a photo; tapping it opens the picker.
        waitFor(hasText("A"))
        compose.onNodeWithText("A").performClick()
        scenario.onActivity {
            // The shadow records the picker launch; answering it with RESULT_OK and the file's URI
            // replays what the system picker returns.
            val picker = shadowOf(it).nextStartedActivityForResult.intent
            shadowOf(it).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // assertIsEnabled throws until the photo is loaded and the button enabled; runCatching
        // turns that into a poll.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Zatwierdź").assertIsEnabled() }.isSuccess }
    }

    @Test
    fun aPickedPhotoIsCroppedSavedUploadedAndShown() = onAccountScreen("Anna") { scenario, uid ->
        // A large photo, fitted below the smallest pinch scale: red with a blue centre.
        val photo = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).apply {
            // 2000×2000 red with a blue square from 400 to 1600, so the outer 400 px on each side
            // stay red.
            eraseColor(Color.RED)
            Canvas(this).drawRect(400f, 400f, 1600f, 1600f, Paint().apply { color = Color.BLUE })
        }
        pickPhoto(scenario, photo)
        // A pan keeps the fitted scale, so the crop still reaches the red edge.
        compose.onRoot().performTouchInput { swipe(center, center + Offset(0f, 40f)) }
        compose.onNodeWithText("Zatwierdź").performClick()

        // The upload finishes after the crop screen closes, so the backend is polled for the
        // avatar URL.
        compose.waitUntil(10_000) { app.backend.user(uid)?.avatarUrl != null }
        val uploaded = File(Uri.parse(app.backend.user(uid)!!.avatarUrl).path!!)
        // The URL is a file URI whose path ends in avatars/<uid>.jpg, and the file must not be
        // empty.
        assertTrue(uploaded.path.endsWith("avatars/$uid.jpg") && uploaded.length() > 0)
        val saved = File(ctx.filesDir, "avatar.png").readBytes()
        // The pixel at a tenth of the width and half the height is red only if the crop still
        // holds the photo's border, since the blue starts at 20% (400 of 2000).
        val edge = BitmapFactory.decodeByteArray(saved, 0, saved.size).run { getPixel(width / 10, height / 2) }
        assertTrue(Color.red(edge) > 200 && Color.blue(edge) < 50)
        waitFor(hasText(text(R.string.account_username_label)))
        // The initial "A" goes once the photo is shown in the avatar.
        waitFor(hasText("A"), present = false)
    }

    @Test
    fun aPhotoThatCannotBeSavedOnTheDeviceStillEndsTheCrop() = onAccountScreen("Abe", before = { _, _ ->
        // No photo kept from an earlier test, and a folder where the avatar file goes: the write fails.
        runBlocking { SettingsDataStore(ctx).setAvatarUri("") }
        File(ctx.filesDir, "avatar.png").run { delete(); mkdirs() }
    }) { scenario, _ ->
        pickPhoto(scenario, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))
        compose.onNodeWithText("Zatwierdź").performClick()
        // Even though writing the file fails, confirming must still return to the account screen.
        waitFor(hasText(text(R.string.account_username_label)))
    }

    @Test
    fun officialAndSocialRequestsReachTheBackend() = onAccountScreen("Rita") { _, _ ->
        compose.onNodeWithText(text(R.string.account_report_official)).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.account_report_social)).performScrollTo().performClick()
        // Each request shows as sent once the backend has answered it; a person reviews it later.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Zgłoszenie w toku", substring = true)).fetchSemanticsNodes().size == 2 }
        waitFor(hasText(text(R.string.account_report_official)), present = false)
        waitFor(hasText(text(R.string.account_report_social)), present = false)
    }

    @Test
    fun signOutClearsLocalDataAndStartsANewGuest() = onAccountScreen("Sam", listed = "Cabin weekend", before = { uid, email ->
        app.call("POST", "spaces", uid, email, """{"id":"${java.util.UUID.randomUUID()}","name":"Cabin weekend","accessType":"CLOSED"}""")
    }) { _, uid ->
        compose.onNodeWithText(text(R.string.settings_logout)).performScrollTo().performClick()
        // The logout label is both on the screen and in the confirm dialog; clickDialogButton
        // picks the dialog's.
        clickDialogButton(text(R.string.settings_logout))
        waitFor(hasText(text(R.string.anon_personal_space_name)))
        compose.onNodeWithText("Cabin weekend").assertDoesNotExist()
        // After sign-out an anonymous user with a new uid must be signed in.
        val user = FirebaseAuth.getInstance().currentUser!!
        assertTrue(user.isAnonymous)
        assertNotEquals(uid, user.uid)
    }

    @Test
    fun deletingTheAccountMakesTheBackendForgetTheUser() = onAccountScreen("Dora", listed = "Cabin weekend", before = { uid, email ->
        app.call("POST", "spaces", uid, email, """{"id":"${java.util.UUID.randomUUID()}","name":"Cabin weekend","accessType":"CLOSED"}""")
    }) { _, uid ->
        compose.waitUntil(10_000) { app.backend.user(uid) != null }
        compose.onNodeWithText(text(R.string.settings_delete_account)).performScrollTo().performClick()
        clickDialogButton(text(R.string.settings_delete_account))
        // The backend has to drop the user before the app falls back to a guest's list.
        compose.waitUntil(10_000) { app.backend.user(uid) == null }
        waitFor(hasText(text(R.string.anon_personal_space_name)))
        // The deleted user's spaces are gone from the device.
        compose.onNodeWithText("Cabin weekend").assertDoesNotExist()
    }

    @Test
    fun aDeletionTheBackendDoesNotConfirmKeepsTheUserSignedIn() = onAccountScreen("Dan") { _, uid ->
        app.backend.stop()
        compose.onNodeWithText(text(R.string.settings_delete_account)).performScrollTo().performClick()
        clickDialogButton(text(R.string.settings_delete_account))
        // There is no state change to wait for, so 40 rounds of looper idling and 50 ms sleeps,
        // about 2 s, give a failed request time to settle.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // The same uid must still be signed in and the account screen still shown.
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        waitFor(hasText(text(R.string.account_username_label)))
    }
}
