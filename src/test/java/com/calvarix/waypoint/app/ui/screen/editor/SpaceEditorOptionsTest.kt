/*
 * Drives the whole app under Robolectric to check the space editor's options: map picker, point
 * icons, category prompt, rename, access type, grid size, widget pinning and pausing, and saving
 * or removing copies of public spaces. Each test launches MainActivity, acts through Compose
 * semantics nodes, and then polls the app's Hilt repositories or the backend that app.call reaches
 * until the change lands. The helpers share one pattern: await idles the main looper on every
 * poll, so view-model work queued there can finish while the test waits. Sign-in, permissions,
 * location fixes and backend data must be set before the activity is launched when the screen
 * reads them on start.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.AppTestRule
import com.calvarix.waypoint.app.MainActivity
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.service.WayPointSensorService
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.model.WidgetInstance
import com.calvarix.waypoint.stubs.server.BackendStandIn
import com.calvarix.waypoint.widget.WayPointAppWidget
import com.calvarix.waypoint.widget.WidgetEntryPoint
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import dagger.hilt.android.EntryPointAccessors
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric runs the app in the JVM, and native graphics mode lets Compose measure and draw real
 * layouts, so node queries see what a user would see.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A taller screen: the access type sheet does not fit in the default 470 dp.
@Config(qualifiers = "h891dp")
class SpaceEditorOptionsTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    /**
     * RuleChain starts the app rule first and ends it last, so the compose rule and every test run
     * inside whatever the app rule sets up.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the Hilt entry point is looked up on each use; it gives the same repositories
     * the running app writes to.
     */
    private val repos get() = EntryPointAccessors.fromApplication(ctx, WidgetEntryPoint::class.java)
    /**
     * Tests build texts from string resources, so they follow whatever the resources say instead
     * of hard-coding them.
     */
    private fun str(id: Int, vararg args: Any) = ctx.getString(id, *args)

    /**
     * By default a node counts when its text merely contains the given text; exact = true demands
     * the whole text.
     */
    private fun count(text: String, exact: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = !exact)).fetchSemanticsNodes().size

    /** Waits for [done], running the main looper meanwhile (the view models resume there). */
    private fun await(done: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /**
     * Returns once at least one node shows the text; it fails through await's 10 s timeout
     * otherwise.
     */
    private fun waitFor(text: String, exact: Boolean = false) = await { count(text, exact) > 0 }

    private fun tap(text: String) {
        // Waits with an exact match, the same match onAllNodesWithText uses by default, so the
        // click below finds the node that was waited for.
        waitFor(text, exact = true)
        // When several nodes share the text, the first in semantics order is clicked.
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    /** Lock glyphs of the grid size dialog. */
    private fun locks() = compose.onAllNodes(hasText("🔒") and hasAnyAncestor(isDialog()))

    /** Reads [read] until [ok] holds and returns that value. */
    private fun <T> until(read: suspend () -> T, ok: (T) -> Boolean): T {
        // The first read only gives the variable a value; await keeps re-reading until ok holds.
        var value = runBlocking { read() }
        // waitUntil throws after 10 s if ok never holds, so the test fails here and not at a later
        // assert.
        await { value = runBlocking { read() }; ok(value) }
        return value
    }

    /**
     * first() takes the current emission of the flow, a one-off snapshot of the local spaces.
     */
    private fun spaces() = runBlocking { repos.spaceRepo().observeAll().first() }

    /** Starts the app as a guest and opens the personal space from the spaces list. */
    private fun openPersonalSpace(): Space {
        // A fresh guest lands on the spaces list, where the personal space is the entry to tap.
        ActivityScenario.launch(MainActivity::class.java)
        tap(str(R.string.anon_personal_space_name))
        // single() also asserts that the guest has exactly one space.
        return spaces().single()
    }

    /** A fix as the sensor service hands it on to the app (Google Play services do not run here). */
    private fun locationFix(lat: Double, lon: Double) =
        Robolectric.buildService(WayPointSensorService::class.java).create().get().dataHolder
            .updateLocation(Location("fused").apply { latitude = lat; longitude = lon; accuracy = 5f })

    /**
     * Grants the permission to the app under test only; it is not turned on for the test that
     * expects the picker to stay waiting for a fix.
     */
    private fun grantLocation() =
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * The task's result is read at once, so sign-in must already have finished when the call
     * returns.
     */
    private fun signInWithGoogle(email: String): String = FirebaseAuth.getInstance()
        .signInWithCredential(GoogleAuthProvider.getCredential(BackendStandIn.token("-", email, "Bob"), null)).result.uid

    /** Alice's public space with one point; returns its id. */
    private fun alicesPublicSpace(): String {
        // The space belongs to another account; the test user only sees it because it is PUBLIC.
        val id = UUID.randomUUID().toString()
        app.call("POST", "spaces", "alice", "alice@example.com",
            """{"id":"$id","name":"Old mill","emoji":"🏚","accessType":"PUBLIC","categoryId":"las"}""")
        // The sync call gives the space one located point, so viewers have something to show.
        app.call("POST", "spaces/$id/sync", "alice", "alice@example.com",
            """{"points":[{"id":"${UUID.randomUUID()}","name":"Gate","emoji":"🚪","latitude":52.1,"longitude":21.1,"savedAtMs":1}]}""")
        return id
    }

    /** Opens a space as a widget's tap does: MainActivity with the space id. */
    private fun launchAt(spaceId: String) = ActivityScenario.launch<MainActivity>(
        Intent(ctx, MainActivity::class.java).putExtra("extra_space_id", spaceId))

    @Test
    fun mapPickerWaitsForAFixThenSavesTheMapCentreAsANewPoint() {
        // The permission is granted before launch, but no fix exists yet, which is what sends the
        // picker to its loading screen.
        grantLocation()
        val space = openPersonalSpace()
        tap(str(R.string.point_add))
        tap(str(R.string.loc_pick_on_map))
        // No fix yet: the loading screen waits; its arrow closes it.
        waitFor(str(R.string.spacecard_searching_gps))
        compose.onAllNodesWithContentDescription(str(R.string.action_back_cd)).onLast().performClick()
        await { count(str(R.string.spacecard_searching_gps)) == 0 }

        // The fix goes straight into the sensor service's data holder, the source the map picker
        // reads its starting centre from.
        locationFix(52.2297, 21.0122)
        tap(str(R.string.point_add))
        // The name is typed before the picker opens, so the saved point carries it.
        compose.onNode(hasSetTextAction()).performTextInput("Tent")
        tap(str(R.string.loc_pick_on_map))
        tap(str(R.string.mappicker_save_location))
        // The point must have exactly the fix's coordinates, since the map opens on them and
        // nothing moves it, and must take grid slot 3.
        until({ repos.pointRepo().getAllBySpace(space.id) }) { pts ->
            pts.any { it.name == "Tent" && it.latitude == 52.2297 && it.longitude == 21.0122 && it.gridSlotIndex == 3 }
        }

        // Satellite view is a premium feature: without it the toggle opens Premium.
        tap(str(R.string.point_add))
        tap(str(R.string.loc_pick_on_map))
        // Tapping the satellite glyph without the premium feature leads to the Premium screen and
        // not to a satellite map.
        tap("🛰️")
        waitFor("Premium", exact = true)
    }

    @Test
    fun pointIconPickerChangesThePointsIcon() {
        val space = openPersonalSpace()
        // The first tap on the car glyph opens the point, after which the glyph appears twice: in
        // the grid and in the point's sheet.
        tap("🚗")
        await { count("🚗") == 2 }
        // The last of the two nodes is the glyph in the sheet, which opens the icon chooser.
        compose.onAllNodesWithText("🚗").onLast().performClick()
        waitFor(str(R.string.addpoint_choose_icon))
        tap("🔑")
        // The point keeps its name and only its emoji changes.
        until({ repos.pointRepo().getAllBySpace(space.id) }) { pts -> pts.any { it.name == "Car" && it.emoji == "🔑" } }
    }

    @Test
    fun spaceWithoutCategoryAsksForOneAndTheBackendGetsIt() {
        val uid = signInWithGoogle("bob@example.com")
        val id = UUID.randomUUID().toString()
        // The space is created on the backend with no categoryId, which is what makes the app ask
        // for a category when it is opened.
        app.call("POST", "spaces", uid, "bob@example.com", """{"id":"$id","name":"Allotment","emoji":"🌱","accessType":"CLOSED"}""")
        ActivityScenario.launch(MainActivity::class.java)
        tap("Allotment")
        tap("Park")
        // A literal button label, matched as shown rather than through a string resource.
        tap("Zapisz")
        // The backend's JSON list is checked as raw text for the new categoryId.
        await { "\"categoryId\":\"park\"" in app.call("GET", "spaces", uid, "bob@example.com") }
        // Choosing Park also changes the local space's emoji; the !! cannot fail, because ok only
        // passes a non-null space.
        val space = until({ repos.spaceRepo().getById(UUID.fromString(id)) }) { it?.emoji == "🌳" }!!
        assertEquals("park", space.categoryId)
    }

    @Test
    fun renameSavesTheTrimmedName() {
        val space = openPersonalSpace()
        tap(space.name)
        // Leading and trailing blanks are typed on purpose, so the saved name proves trimming.
        compose.onNode(hasSetTextAction()).performTextReplacement("  Weekend  ")
        // The IME action submits the name; no save button is pressed.
        compose.onNode(hasSetTextAction()).performImeAction()
        until({ repos.spaceRepo().getById(space.id) }) { it?.name == "Weekend" }
    }

    @Test
    fun accessTypeChangesAfterConfirmation() {
        val space = openPersonalSpace()
        // The access type switch is the only toggleable node, and it asks for confirmation before
        // any change.
        compose.onNode(isToggleable()).performClick()
        tap(str(R.string.type_public_confirm))
        until({ repos.spaceRepo().getById(space.id) }) { it?.accessType == AccessType.PUBLIC }
    }

    @Test
    fun widgetSizeIsSavedAndLockedSizesOfferPremium() {
        val space = openPersonalSpace()
        // The section label is built from rows then columns: the space starts at 2 and 3, and
        // after saving 1 row and 2 columns it reads 1 and 2.
        tap(str(R.string.editor_section_grid_with_size, 2, 3))
        // Without credits the fourth column and the third row are locked.
        await { locks().fetchSemanticsNodes().size == 6 }
        // Size labels read rows × columns, so 1×2 saves 1 row and 2 columns.
        tap("1×2")
        until({ repos.spaceRepo().getById(space.id) }) { it?.gridColumns == 2 && it.gridRows == 1 }

        tap(str(R.string.editor_section_grid_with_size, 1, 2))
        await { locks().fetchSemanticsNodes().size == 6 }
        // Any locked size leads to the unlock button, whose literal label is matched as shown.
        locks().onFirst().performClick()
        tap("Odblokuj Premium")
        waitFor("Premium", exact = true)
    }

    @Test
    fun premiumFeaturesUnlockTheFourthColumnAndTheSatelliteView() {
        // The premium state is set on the backend for this account before the app starts, so the
        // editor sees it on first load.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.uid
        // The balance is set before the features are turned on through the PATCH call.
        app.backend.setBalance(uid, 100)
        app.call("PATCH", "me/premium-features", uid, "guest@example.com", """{"extraColumn":true,"extraSatelliteMap":true}""")
        grantLocation()
        // A fix is given before launch, so the map picker opens without waiting on the loading
        // screen.
        locationFix(52.2297, 21.0122)
        val space = openPersonalSpace()
        tap(str(R.string.editor_section_grid_with_size, 2, 3))
        // Only the third row stays locked.
        await { locks().fetchSemanticsNodes().size == 4 }
        // 1×4 needs the fourth column, so saving it proves the column is unlocked.
        tap("1×4")
        until({ repos.spaceRepo().getById(space.id) }) { it?.gridColumns == 4 && it.gridRows == 1 }

        tap(str(R.string.point_add))
        tap(str(R.string.loc_pick_on_map))
        waitFor(str(R.string.mappicker_save_location))
        // The map opens in satellite view; the toggle switches to the plain map.
        tap("🗺️")
        waitFor("🛰️")
        // Switching the map type opened no Premium screen.
        assertEquals(0, count("Premium", exact = true))
    }

    @Test
    fun addWidgetPinsTheWidgetOfTheSpacesSize() {
        val space = openPersonalSpace()
        // The shadow of this manager decides below whether pinning is supported.
        val widgets = AppWidgetManager.getInstance(ctx)
        val provider = ComponentName(ctx, WayPointAppWidget::class.java)
        // A launcher that cannot pin: a toast, and nothing is kept for a widget.
        tap(str(R.string.editor_add_widget))
        // The toast text proves the unsupported branch was taken.
        assertEquals(str(R.string.toast_widget_pin_unsupported), ShadowToast.getTextOfLatestToast())
        // The editor records a pinned space under pending_space_id in widget_prefs, so the key
        // must stay unset when pinning fails.
        val prefs = ctx.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
        assertNull(prefs.getString("pending_space_id", null))

        // From here on the shadow accepts pin requests.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        tap(str(R.string.editor_add_widget))
        // The space id is stored before the widget exists, because the widget has no other way to
        // learn which space it shows.
        assertEquals(space.id.toString(), prefs.getString("pending_space_id", null))
        // The accepted pin request leaves exactly one widget id for the provider.
        val widgetId = widgets.getAppWidgetIds(provider).single()
        // The launcher places the widget and asks it to draw: it takes the pending space.
        ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        // Idling the main looper delivers the broadcast to the widget provider before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // The widget repository now links exactly this widget id to the space.
        assertEquals(listOf(WidgetInstance(widgetId, space.id)), runBlocking { repos.widgetRepo().getBySpaceId(space.id) })
        // The pending key is consumed, so a later widget will not take the same space.
        assertNull(prefs.getString("pending_space_id", null))
    }

    @Test
    fun pauseButtonPausesAndResumesTheSpacesWidget() {
        ActivityScenario.launch(MainActivity::class.java)
        // Waiting for the list ensures the personal space exists before it is read from the
        // repository.
        waitFor(str(R.string.anon_personal_space_name))
        val space = spaces().single()
        // Binding id 5 to the provider makes the widget manager report it as placed.
        shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(5, ComponentName(ctx, WayPointAppWidget::class.java))
        // The stored instance ties widget 5 to the space, which makes the editor show its widget
        // row.
        runBlocking { repos.widgetRepo().save(WidgetInstance(5, space.id)) }
        tap(space.name)
        waitFor(str(R.string.editor_widget_on_screen))
        // The power button: the one next to the widget label with no text of its own.
        val pause = { compose.onNode(hasClickAction() and hasAnySibling(hasText(str(R.string.editor_widget_on_screen))) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick() }
        pause()
        // Paused spaces are kept as id strings in settings; the first press adds this one.
        until({ repos.settings().pausedSpaceIds.first() }) { space.id.toString() in it }
        pause()
        // The second press takes it out again.
        until({ repos.settings().pausedSpaceIds.first() }) { space.id.toString() !in it }
    }

    @Test
    fun savingAPublicSpaceAsMineOpensTheNewCopy() {
        val uid = signInWithGoogle("bob@example.com")
        // The public space belongs to another account, so the signed-in user can only save a copy.
        val original = alicesPublicSpace()
        launchAt(original)
        tap(str(R.string.space_subscribe_action))
        // The copy's name is typed into the only text field of the save dialog.
        compose.onNode(hasSetTextAction()).performTextReplacement("Bob's mill")
        tap(str(R.string.space_subscribe_name_save))
        waitFor("Bob's mill")
        // single() applies to the whole local list, so the copy must be the only space stored
        // locally.
        val copy = until({ spaces() }) { it.any { s -> s.name == "Bob's mill" } }.single()
        // The copy records the public space it was made from.
        assertEquals(original, copy.parentSpaceId)
        // The backend's list for the user contains the copy's id.
        assertTrue(copy.id.toString() in app.call("GET", "spaces", uid, "bob@example.com"))
    }

    @Test
    fun aGuestViewingAPublicSpaceIsAskedToSignIn() {
        // No one is signed in, so the public space is viewed as a guest.
        launchAt(alicesPublicSpace())
        waitFor("Old mill")
        waitFor(str(R.string.space_subscribe_login_info))
        // A guest is not offered the save action at all.
        assertEquals(0, count(str(R.string.space_subscribe_action), exact = true))
    }

    @Test
    fun copyWhoseParentIsGoneIsDeletedFromItsDialog() {
        val uid = signInWithGoogle("bob@example.com")
        val parent = alicesPublicSpace()
        val copy = UUID.randomUUID().toString()
        // The copy is created directly on the backend with parentSpaceId pointing at the public
        // space.
        app.call("POST", "spaces", uid, "bob@example.com",
            """{"id":"$copy","name":"Mill copy","emoji":"🏚","accessType":"CLOSED","categoryId":"las","parentSpaceId":"$parent"}""")
        // Its owner deletes the parent, which leaves the copy without a parent.
        app.call("DELETE", "spaces/$parent", "alice", "alice@example.com")
        ActivityScenario.launch(MainActivity::class.java)
        tap("Mill copy")
        // The dialog shows the copy's name behind a ghost glyph.
        waitFor("👻 Mill copy")
        // Confirming deletes the copy, both locally and then on the backend.
        tap(str(R.string.action_ok))
        until({ spaces() }) { it.none { s -> s.id.toString() == copy } }
        await { copy !in app.call("GET", "spaces", uid, "bob@example.com") }
    }
}
