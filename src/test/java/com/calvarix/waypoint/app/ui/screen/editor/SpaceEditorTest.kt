/*
 * Drives the space editor of the running app under Robolectric: adding points by GPS, editing,
 * clearing and deleting points, dragging points between slots, and copying coordinates from a
 * public space. Fixes reach the app through the shadowed LocationManager, and the fused-location
 * shadow is installed for the whole class. openSpace launches MainActivity and takes its
 * PointRepository, which the room helper then reads. The backend is reached through app.call, and
 * signedInCabin returns a lambda that fetches a space's points again each time it is called. Tests
 * wait on Room or the backend instead of asserting at once, because saves finish asynchronously.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.AppTestRule
import com.calvarix.waypoint.app.MainActivity
import com.calvarix.waypoint.app.service.WayPointSensorService
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.calvarix.waypoint.app.ShadowFusedLocation
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A fixed 360 × 800 dp screen keeps grid cells and sheets at known sizes for the drag and the
 * taps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowFusedLocation::class], qualifiers = "w360dp-h800dp")
class SpaceEditorTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    /**
     * The app rule wraps the compose rule, so it is set up first and torn down last.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Fixes are fed to the app through this LocationManager shadow.
     */
    private val gps = shadowOf(context.getSystemService(LocationManager::class.java))
    /**
     * The repository is taken from the activity in openSpace, so room must not be called before a
     * space is opened.
     */
    private lateinit var points: PointRepository

    /**
     * Runs before every test: fine, coarse and foreground-service location permissions are granted
     * so location requests and the sensor service can start.
     */
    @Before
    fun grantLocation() = shadowOf(context).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.FOREGROUND_SERVICE_LOCATION,
    )

    /**
     * Matches text as a substring, so labels with extra text around them count.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The local point of that name, as Room holds it. */
    private fun room(name: String): Point? = runBlocking { points.getAll() }.singleOrNull { it.name == name }

    /** Waits for a change to reach Room or the backend. */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); check() }

    /** A GPS fix of the phone, delivered at once. */
    private fun fix(lat: Double, lon: Double, accuracy: Float) {
        // The fix is stamped with the current wall-clock and elapsed-realtime times.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; this.accuracy = accuracy
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Idling the main looper hands the fix to listeners queued there before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Restricts the match to dialogs, which keeps sheet entries apart from grid labels with the
     * same text.
     */
    private fun sheet(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /** Starts the app and opens the space from the spaces list, as a user would. */
    private fun openSpace(name: String = "My space", firstPoint: String = "CAR"): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // This is the only place that sets points.
        scenario.onActivity { points = it.pointRepository }
        waitForText(name)
        compose.onNodeWithText(name).performClick()
        // The grid shows names in capitals, so the first point is waited for as CAR while Room
        // holds Car.
        waitForText(firstPoint)
        return scenario
    }

    /**
     * Substring match, since a grid cell shows more than the name.
     */
    private fun tapPoint(label: String) = compose.onNodeWithText(label, substring = true).performClick()

    private fun signIn() = FirebaseAuth.getInstance().run {
        // The credential is built from StubGoogleIdentity's current account, which must be
        // non-null.
        signInWithCredential(GoogleAuthProvider.getCredential(StubGoogleIdentity.idToken(StubGoogleIdentity.account!!), null))
        // currentUser is read right away, so the sign-in must complete synchronously.
        currentUser!!
    }

    /** Creates a space with its points on the backend as the given user. */
    private fun backendSpace(uid: String, email: String, name: String, access: String, pointsJson: String): String {
        // Every space gets the same emoji and categoryId; only name, owner and access type vary.
        val id = UUID.randomUUID().toString()
        app.call("POST", "spaces", uid, email,
            """{"id":"$id","name":"$name","emoji":"🏕","accessType":"$access","categoryId":"las"}""")
        // The points are sent in one sync call as a JSON array built from the given text.
        app.call("POST", "spaces/$id/sync", uid, email, """{"points":[$pointsJson]}""")
        return id
    }

    /**
     * A signed-in user whose backend holds "Cabin" with Gate (located, slot 0) and Well (slot 1);
     * gives the backend's points of Cabin by name.
     */
    private fun signedInCabin(): () -> Map<Any?, Map<String, Any?>> {
        val user = signIn()
        // Gate has coordinates and Well has none, so location edits can be checked against a point
        // that had a position.
        val id = backendSpace(user.uid, user.email!!, "Cabin", "CLOSED",
            """{"id":"${UUID.randomUUID()}","name":"Gate","emoji":"🚪","latitude":52.2297,"longitude":21.0122,"savedAtMs":1000},
               {"id":"${UUID.randomUUID()}","name":"Well","emoji":"💧","savedAtMs":2000}""")
        // Gson reads untyped JSON numbers as Double, so latitudes compare with Double literals
        // such as 52.3.
        @Suppress("UNCHECKED_CAST")
        return { (Gson().fromJson(app.call("GET", "spaces/$id/points", user.uid, user.email!!), List::class.java) as List<Map<String, Any?>>).associateBy { it["name"] } }
    }

    @Test
    fun addPointByGpsAtAnEmptySlotShowsItsCompassWithDistance() {
        // use closes the scenario when the test ends.
        openSpace().use {
            // The sensor service that MainActivity asked for gives the editor the phone's position.
            Robolectric.buildService(WayPointSensorService::class.java).create().startCommand(0, 1)
            // The first empty slot of the default space, which the assertion below shows is index
            // 3.
            compose.onAllNodesWithText("Empty slot", substring = true)[0].performClick()
            compose.onNode(hasSetTextAction()).performTextInput("Tent")
            compose.onNodeWithText("Choose an icon").performClick()
            compose.onNodeWithText("☕").performClick()
            compose.onNodeWithText("Use current location").performClick()
            // A literal label of the searching state, matched as shown.
            waitForText("łapię GPS")

            // A 10 m fix is shown but not saved; the first fix of 3 m or better is.
            fix(52.2297, 21.0122, 10f)
            waitForText("Precyzja: ok. 10 m")
            assertEquals(null, room("Tent"))
            // A 2 m fix meets the 3 m limit, so this one is saved.
            fix(52.22971, 21.01221, 2f)
            waitForText("TENT")
            val tent = room("Tent")!!
            // Emoji, slot and coordinates are all checked in one list.
            assertEquals(listOf("☕", 3, 52.22971, 21.01221), listOf(tent.emoji, tent.gridSlotIndex, tent.latitude, tent.longitude))

            // A fix 0.001° further north, about 111 m away from the saved point.
            fix(52.23071, 21.01221, 5f)
            // The expected distance comes from the same platform function, truncated with toInt to
            // match the whole metres shown.
            val d = FloatArray(1).also { Location.distanceBetween(52.23071, 21.01221, 52.22971, 21.01221, it) }[0]
            waitForText("${d.toInt()} m")
        }
    }

    @Test
    fun gpsSaveReportsLocationOffAndNoFixThenSavesOnRetry() {
        openSpace().use {
            // With location off, the save fails before any fix is awaited.
            gps.setLocationEnabled(false)
            compose.onAllNodesWithText("Empty slot", substring = true)[0].performClick()
            compose.onNodeWithText("Use current location").performClick()
            waitForText("Location is turned off")

            gps.setLocationEnabled(true)
            sheet("Try again").performClick()
            waitForText("łapię GPS")
            // Advancing the Compose clock by 10 s runs out the wait without any fix arriving.
            compose.mainClock.advanceTimeBy(10_000)
            waitForText("Could not get a GPS fix")

            sheet("Try again").performClick()
            waitForText("łapię GPS")
            // A 3 m fix is accepted, since 3 m is within the limit.
            fix(52.2297, 21.0122, 3f)
            // The point is saved under the default name the new point was given.
            waitFor { room("Nowy punkt")?.latitude == 52.2297 }
        }
    }

    @Test
    fun editNameAndEmojiReachRoomAndTheBackend() {
        // Signs in and seeds Cabin before the app is launched.
        val backendPoints = signedInCabin()
        openSpace("Cabin", "GATE").use {
            tapPoint("GATE")
            // Tapping the name in the sheet opens it for editing.
            sheet("Gate").performClick()
            compose.onNode(hasSetTextAction()).performTextReplacement("Front gate")
            compose.onNode(hasSetTextAction()).performImeAction()
            // The emoji in the sheet opens the icon chooser.
            sheet("🚪").performClick()
            compose.onNodeWithText("🌲").performClick()

            waitFor { room("Front gate")?.emoji == "🌲" }
            waitFor { backendPoints()["Front gate"]?.get("emoji") == "🌲" }
            // The edit renames Gate on the backend; no extra point is created and Well is
            // untouched.
            assertEquals(setOf("Front gate", "Well"), backendPoints().keys)
        }
    }

    @Test
    fun resaveLocationTakesTheBestFixWhenTimeRunsOut() {
        val backendPoints = signedInCabin()
        openSpace("Cabin", "GATE").use {
            tapPoint("GATE")
            sheet("Use current location").performClick()
            waitForText("łapię GPS")
            // A 12 m fix misses the 3 m limit, so it is only shown, not saved.
            fix(52.3, 21.1, 12f)
            waitForText("Precyzja: ok. 12 m")
            // When time runs out, the best fix so far, the 12 m one, is saved.
            compose.mainClock.advanceTimeBy(10_000)

            waitFor { room("Gate")?.latitude == 52.3 }
            assertEquals(21.1, room("Gate")!!.longitude)
            // The resaved position also reaches the backend.
            waitFor { backendPoints()["Gate"]!!["latitude"] == 52.3 }
        }
    }

    @Test
    fun clearLocationKeepsThePoint() {
        val backendPoints = signedInCabin()
        openSpace("Cabin", "GATE").use {
            tapPoint("GATE")
            sheet("Clear location").performClick()

            waitFor { room("Gate")?.latitude == null }
            // Clearing also empties longitude and savedAt, while the point itself stays.
            assertEquals(listOf(null, null), room("Gate")!!.let { listOf(it.longitude, it.savedAt) })
            waitFor { backendPoints()["Gate"]!!["latitude"] == null }
        }
    }

    @Test
    fun deletePointRemovesIt() {
        val backendPoints = signedInCabin()
        openSpace("Cabin", "GATE").use {
            tapPoint("GATE")
            sheet("Delete point").performClick()

            waitFor { room("Gate") == null }
            // Only Well is left on the backend.
            waitFor { backendPoints().keys == setOf("Well") }
        }
    }

    @Test
    fun dragOntoAnotherSlotSwapsTheTwoPoints() {
        openSpace().use {
            // A long press on Car, then a drag one cell to the right, onto Meeting point.
            compose.onNodeWithText("CAR", substring = true).performTouchInput {
                down(center)
                // Holding 100 ms past the long-press timeout starts the drag.
                advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
                // Four equal steps add up to the node's width plus 10 dp, so the drag ends one
                // cell to the right.
                repeat(4) { moveBy(Offset((width + 10.dp.toPx()) / 4, 0f)) }
                up()
            }

            // The two points are written one after the other.
            waitFor { room("Car")?.gridSlotIndex == 1 && room("Meeting point")?.gridSlotIndex == 0 }
        }
    }

    @Test
    fun readOnlyPointOfAPublicSpaceCopiesItsCoordinates() {
        // A public space of another account; the test user never signs in.
        backendSpace("alice", "alice@example.com", "Lookout", "PUBLIC",
            """{"id":"${UUID.randomUUID()}","name":"Tower","emoji":"🗼","latitude":52.2297,"longitude":21.0122,"savedAtMs":1000}""")
        fix(52.2301, 21.0125, 5f) // the phone's last fix: the spaces list shows public spaces near it
        openSpace("Lookout", "TOWER").use {
            tapPoint("TOWER")
            // Tapping the coordinates, shown with six decimals, copies them.
            sheet("52.229700, 21.012200").performClick()

            val clipboard = context.getSystemService(ClipboardManager::class.java)!!
            // The clipboard's first item holds exactly the shown text.
            assertEquals("52.229700, 21.012200", clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun emptyPointNameIsRefused() {
        openSpace().use {
            // A new point: Done on a blank name does not go on to the GPS step.
            compose.onAllNodesWithText("Empty slot", substring = true)[0].performClick()
            // The IME action on an empty name must not start the GPS step.
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.waitForIdle()
            // No searching label appears, so the flow stopped at the name.
            assertEquals(0, compose.onAllNodes(hasText("łapię GPS", substring = true)).fetchSemanticsNodes().size)
            // Closes the new point's sheet through its literal cancel label.
            sheet("Anuluj").performClick()

            // An existing point keeps its name when it is cleared to blanks.
            tapPoint("CAR")
            sheet("Car").performClick()
            compose.onNode(hasSetTextAction()).performTextReplacement("   ")
            // Submitting a name of only blanks is ignored.
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.waitForIdle()
            // All three default points still carry their names.
            assertEquals(setOf("Car", "Meeting point", "Home"), runBlocking { points.getAll() }.map { it.name }.toSet())
        }
    }
}
