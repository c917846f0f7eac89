/*
 * Drives the spaces list and its create modal through Compose under Robolectric, on a phone-sized
 * screen with ShadowFusedLocation serving locations. Helpers set up state around each launch:
 * fixAt grants permission and simulates a GPS location, signInWithGoogle signs in through
 * FirebaseAuth with a StubToken credential, and launchWithAllotment writes a local space with
 * points through the running activity's repositories. Public spaces are created on the backend
 * with app.call before launch, and created spaces are read back from it to check what the app
 * sent.
 */
package com.calvarix.waypoint.app

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.stubs.StubToken
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen: the create modal's category grid lies below the fold of the default one.
@Config(shadows = [ShadowFusedLocation::class], qualifiers = "w411dp-h891dp")
class SpacesListTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Substring poll for up to 10 seconds; when time runs out the test fails.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The phone's GPS fix, with location permission granted and location on. */
    private fun fixAt(lat: Double, lon: Double) {
        // Permission and an enabled location setting come first; the simulated location then
        // becomes the last known GPS location that the shadow fused client returns.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(LocationManager::class.java)!!
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        })
    }

    /**
     * The ID token is built by StubToken from an email and name claim map; the task's result is
     * read directly, so the sign-in must already have completed, and the new user's uid is
     * returned.
     */
    private fun signInWithGoogle(email: String): String = FirebaseAuth.getInstance().signInWithCredential(
        GoogleAuthProvider.getCredential(StubToken.encode(mapOf("email" to email, "name" to "Bob")), null),
    ).result.uid

    /** Launches MainActivity as a guest and adds a local space "Allotment" with located points. */
    private fun launchWithAllotment(vararg latitudes: Double): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waiting for the personal space makes sure the activity and its repositories are up
        // before anything is written through them.
        waitFor(context.getString(R.string.anon_personal_space_name))
        scenario.onActivity { activity ->
            runBlocking {
                val space = Space(name = "Allotment", emoji = "🌱")
                activity.spaceRepository.saveLocalOnly(space)
                // Each latitude becomes a point P0, P1, … in the grid slot equal to its index, all
                // at longitude 21.0; with no latitudes the space has no points.
                latitudes.forEachIndexed { i, lat ->
                    activity.pointRepository.save(Point(spaceId = space.id, name = "P$i", emoji = "📍",
                        arrowColor = 0, latitude = lat, longitude = 21.0, gridSlotIndex = i))
                }
            }
        }
        waitFor("Allotment")
        return scenario
    }

    private fun openCreateModal() {
        waitFor(context.getString(R.string.spaces_fab))
        compose.onNodeWithText(context.getString(R.string.spaces_fab)).performClick()
        // The category label "Las" only appears once the modal is open.
        waitFor("Las")
    }

    @Test
    fun listShowsTheUsersSpacesWithDistancesFromTheFix() {
        fixAt(52.0, 21.0)
        // Points lie 0.02° and 0.01° north of the location at 52.0, about 2224 m and 1112 m away,
        // so the distance shown must come from the 52.01 point.
        launchWithAllotment(52.02, 52.01).use {
            // The nearest point, 0.01° north, is about 1112 m away.
            waitFor("ok. 1.1 km stąd")
            // The personal space's starter points have no coordinates.
            compose.onNodeWithText(context.getString(R.string.spacecard_define_points)).assertExists()
            // The guest's personal space plus Allotment make the two.
            compose.onNodeWithText("2 spaces").assertExists()
        }
    }

    @Test
    fun searchNarrowsTheListByName() {
        launchWithAllotment().use {
            // Surrounding spaces and upper case in the query must still match "Allotment", while
            // the personal space's name drops out of the list.
            compose.onNode(hasSetTextAction()).performTextInput(" ALLOT ")
            // Polled, because the list may take several frames to update after the input.
            compose.waitUntil(10_000) {
                compose.onAllNodes(hasText(context.getString(R.string.anon_personal_space_name))).fetchSemanticsNodes().isEmpty()
            }
            compose.onNodeWithText("Allotment").assertExists()
        }
    }

    @Test
    fun publicSpaceNearTheFixAppearsAndOpensInTheEditor() {
        fixAt(52.0, 21.0)
        val id = UUID.randomUUID().toString()
        // Another user creates a public space on the backend before launch, then syncs one point
        // 0.005° north of the location, about 556 m away.
        app.call("POST", "spaces", "alice", "alice@example.com",
            """{"id":"$id","name":"Old Town walk","emoji":"🏰","accessType":"PUBLIC"}""")
        app.call("POST", "spaces/$id/sync", "alice", "alice@example.com",
            """{"points":[{"id":"${UUID.randomUUID()}","name":"Gate","emoji":"🚪","latitude":52.005,"longitude":21.0}]}""")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Old Town walk")
            compose.onNodeWithText("Old Town walk").performClick()
            // A guest opening a space that is not theirs must see the space_subscribe_login_info
            // text.
            waitFor(context.getString(R.string.space_subscribe_login_info))
        }
    }

    @Test
    fun signedInUserCreatesASpaceWithNameAndCategory() {
        val uid = signInWithGoogle("bob@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            openCreateModal()
            // The name is typed with surrounding spaces; the backend copy must hold it trimmed.
            compose.onNodeWithText("Np. Mieszkanie", substring = true).performTextInput("  Forest run ")
            compose.onNodeWithText("Las").performClick()
            compose.onNodeWithText("Utwórz").performClick()
            waitFor("Forest run")
            // The list may show the space before the backend has it, so the backend is polled
            // separately.
            compose.waitUntil(10_000) { "Forest run" in app.call("GET", "spaces", uid, "bob@example.com") }
            val saved = app.call("GET", "spaces", uid, "bob@example.com")
            // Choosing "Las" must store both the 🌲 emoji and categoryId "las"; the whole response
            // is the failure message.
            assertTrue(saved, "\"name\":\"Forest run\"" in saved && "\"emoji\":\"🌲\"" in saved && "\"categoryId\":\"las\"" in saved)
        }
    }

    @Test
    fun blankNameIsRefused() {
        signInWithGoogle("bob@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            openCreateModal()
            // A name of only spaces is empty once trimmed, so creating must be refused.
            compose.onNodeWithText("Np. Mieszkanie", substring = true).performTextInput("   ")
            compose.onNodeWithText("Utwórz").performClick()
            // Lets pending recompositions finish so a closing modal would already be gone.
            compose.waitForIdle()
            // The modal's title still showing means nothing was created.
            compose.onNodeWithText("Nowa przestrzeń").assertExists()
        }
    }

    /** The create button is offered to signed-in users only; a guest is offered the login. */
    @Test
    fun guestIsSentToLoginInsteadOfCreating() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor(context.getString(R.string.anon_personal_space_name))
            // Guests get no FAB; the banner's call-to-action leads to the welcome screen, known by
            // its first feature title.
            compose.onNodeWithText(context.getString(R.string.spaces_fab)).assertDoesNotExist()
            compose.onNodeWithText(context.getString(R.string.guest_banner_cta)).performClick()
            waitFor(context.getString(R.string.welcome_feat1_title))
        }
    }
}
