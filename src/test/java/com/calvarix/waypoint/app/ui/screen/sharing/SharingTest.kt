/*
 * Tests space sharing with two users: invitations by email and by link, declining, push messages,
 * role changes, removal, revoking, ownership transfer, leaving and live location sharing. One user
 * signs in to the app through Google sign-in, and the other acts only through direct backend calls
 * made with its uid and email. cabin seeds the shared space, optionally with a pending or an
 * accepted invitation. Backend state is checked with regexes over the raw JSON from the members
 * endpoint. The waiting helpers also idle the main looper, and where no control drives a feature,
 * tests reach the view models through the activity's Hilt factory.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.AppTestRule
import com.calvarix.waypoint.app.MainActivity
import com.calvarix.waypoint.app.WayPointApp
import com.calvarix.waypoint.app.WayPointFirebaseMessagingService
import com.calvarix.waypoint.app.ui.screen.editor.SpaceEditorViewModel
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Sharing a space, invitations and push messages, with two users on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharingTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * A backend identity: every direct call sends this uid and email.
     */
    private class User(val uid: String, val email: String)

    /**
     * Fixed uids for users who never sign in to the app. A test that signs one in gets a local val
     * with the uid assigned by Firebase, and that val shadows this property.
     */
    private val alice = User("alice", "alice@example.com")
    private val bob = User("bob", "bob@example.com")
    /**
     * Random for each test instance, and JUnit makes a new instance for every test method.
     */
    private val spaceId = UUID.randomUUID().toString()

    /** Signs the app in with Google as [name]@example.com; the other user is driven through the stand-in. */
    private fun signIn(name: String): User {
        // The name becomes the address's local part, so signIn("bob") yields the same email as the
        // bob property.
        val email = "$name@example.com"
        val token = StubGoogleIdentity.idToken(StubGoogleIdentity.Account(email, name))
        // The stand-in's task is already complete.
        return User(FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null)).result.uid, email)
    }

    /**
     * Lets either user call the backend as itself; app.call receives the uid and email.
     */
    private fun User.call(method: String, path: String, json: String? = null) = app.call(method, path, uid, email, json)

    /** [owner]'s closed space "Cabin weekend"; [invitee] is invited as an editor and, with [joins], accepts. */
    private fun cabin(owner: User, invitee: User? = null, joins: Boolean = false) {
        // The owner creates the closed space under the fixed spaceId, so later calls and view
        // models can address it.
        owner.call("POST", "spaces", """{"id":"$spaceId","name":"Cabin weekend","emoji":"🏕","accessType":"CLOSED","categoryId":"las"}""")
        // Without an invitee, only the space is created.
        invitee ?: return
        owner.call("POST", "spaces/$spaceId/invite-by-email", """{"email":"${invitee.email}","role":"editor"}""")
        // Accepting needs the token from the owner's members listing, so the invitation above must
        // be sent first.
        if (joins) invitee.call("POST", "invitations/${token(owner)}/accept", "{}")
    }

    private fun members(asUser: User) = asUser.call("GET", "spaces/$spaceId/members")
    /**
     * Takes the first token in the members JSON; with a single invitation, that invitation's
     * token.
     */
    private fun token(owner: User) = Regex("\"token\":\"([^\"]+)\"").find(members(owner))!!.groupValues[1]
    /**
     * Matches "email" directly followed by "role", so it relies on that field order. A pending
     * invitee, listed under "inviteeEmail", does not match and yields null, as does a non-member.
     */
    private fun role(asUser: User, of: User) =
        Regex("\"email\":\"${of.email}\",\"role\":\"(\\w+)\"").find(members(asUser))?.groupValues?.get(1)

    /**
     * A link opens in a task of its own, as from the notification: the system adds NEW_TASK, and
     * Navigation then restarts the task with CLEAR_TASK so the spaces list lies under the link.
     */
    private fun launch(link: String? = null): ActivityScenario<MainActivity> = if (link == null) {
        ActivityScenario.launch(MainActivity::class.java)
    } else {
        // setClass aims the view intent straight at MainActivity, with the link as its data.
        ActivityScenario.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun has(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    // Idles the main looper too, where the view models' coroutines resume.
    private fun waitUntil(done: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }
    private fun waitFor(text: String) = waitUntil { has(text) }
    /**
     * The default matcher accepts any node, so only text and click action narrow the search;
     * isPopup or isDialog confine it to a menu or a dialog.
     */
    private fun node(text: String, within: SemanticsMatcher = SemanticsMatcher("any node") { true }) =
        compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(within))
    private fun click(text: String, within: SemanticsMatcher = SemanticsMatcher("any node") { true }) = node(text, within).performClick()
    private fun scrollClick(text: String) = node(text).performScrollTo().performClick()

    /** A view model of the space, made by the activity's Hilt factory as a screen's would be. */
    private inline fun <reified T : ViewModel> ActivityScenario<MainActivity>.viewModel(): T {
        lateinit var model: T
        onActivity { a ->
            val extras = MutableCreationExtras(a.defaultViewModelCreationExtras).apply { set(DEFAULT_ARGS_KEY, bundleOf("spaceId" to spaceId)) }
            // Created in the activity's store, so the instance lives and is cleared with the
            // activity.
            model = ViewModelProvider.create(a.viewModelStore, a.defaultViewModelProviderFactory, extras)[T::class]
        }
        return model
    }

    /** Opens the space from the list, then its access tab once [shown] (a member's email) is loaded. */
    private fun openAccessTab(shown: String) {
        waitFor("Cabin weekend")
        click("Cabin weekend")
        // Each step waits, because the editor and its tabs load asynchronously.
        waitFor("Service")
        click("Service")
        waitFor(shown)
    }

    @Test
    fun ownerInvitesByEmailFromTheAccessTab() {
        val alice = signIn("alice")
        cabin(alice)
        launch().use {
            openAccessTab(alice.email)
            // The access tab's only text field takes the invitee's email.
            compose.onNode(hasSetTextAction()).performTextInput(bob.email)
            scrollClick("Moderator")
            scrollClick("Invite")
            waitFor(bob.email)
            // The pending invitation appears under "inviteeEmail" in the members JSON, and the
            // role chosen as Moderator is stored in lower case.
            val pending = Regex("\"inviteeEmail\":\"${bob.email}\",\"sentAtMs\":\\d+,\"role\":\"(\\w+)\"").find(members(alice))
            assertEquals("moderator", pending?.groupValues?.get(1))
        }
    }

    @Test
    fun anEmptyEmailIsRefused() {
        val alice = signIn("alice")
        cabin(alice)
        launch().use {
            openAccessTab(alice.email)
            node("Invite").assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput("   ")
            // Invite stays disabled both for an empty field and for whitespace only.
            node("Invite").assertIsNotEnabled()
        }
    }

    @Test
    fun inviteeAcceptsTheLinkedInvitationAndTheSpaceAppears() {
        val bob = signIn("bob")
        cabin(alice, invitee = bob)
        // The link carries the token from the owner's listing, in the same form the notification
        // opens.
        launch("waypoint://invitation?token=${token(alice)}").use {
            waitFor("Join")
            click("Join")
            // Joining removes the Join button and shows the space.
            waitUntil { !has("Join") && has("Cabin weekend") }
            assertEquals("editor", role(alice, bob))
        }
    }

    @Test
    fun inviteeDeclinesFromTheInvitationsList() {
        val bob = signIn("bob")
        cabin(alice, invitee = bob)
        launch().use {
            waitFor("1 pending invitation")
            click("Invitations")
            waitFor("Cabin weekend")
            click("Decline")
            waitFor("No invitations")
            // After declining, the backend returns an empty JSON array of invitations for the
            // invitee.
            assertEquals("[]", bob.call("GET", "me/invitations"))
        }
    }

    @Test
    fun pushMessagePostsTheInvitationNotification() {
        val bob = signIn("bob")
        cabin(alice, invitee = bob)
        val token = token(alice)
        // create() runs onCreate, so the service's injected fields exist before the message is
        // handled.
        val controller = Robolectric.buildService(WayPointFirebaseMessagingService::class.java).create()
        val service = controller.get()
        service.onMessageReceived(RemoteMessage(mapOf("inviteToken" to token)))
        // The system may stop the service as soon as the message is handled.
        controller.destroy()
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
        // The notification is posted off the test thread, so this polls for up to ten seconds,
        // idling the main looper and sleeping 20 ms between checks.
        val end = System.currentTimeMillis() + 10_000
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single() fails when there are no notifications or more than one.
        val posted = notifications.allNotifications.single()
        assertEquals("New invitation", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("waypoint://invitation?token=$token", shadowOf(posted.contentIntent).savedIntent.dataString)
        // Handling the message also stored the invitation in the local repository.
        val pending = runBlocking { service.invitationRepository.observePending().first() }
        assertEquals(listOf("Cabin weekend"), pending.map { it.spaceName })
    }

    @Test
    fun ownerChangesAMembersRole() {
        val alice = signIn("alice")
        cabin(alice, invitee = bob, joins = true)
        launch().use {
            openAccessTab(bob.email)
            // The member row's menu button opens a popup.
            scrollClick("⋯")
            // Restricting the match to the popup keeps a same-named label elsewhere on the tab
            // from matching.
            click("Admin", within = isPopup())
            waitUntil { role(alice, bob) == "admin" }
        }
    }

    @Test
    fun ownerRemovesAMember() {
        val alice = signIn("alice")
        cabin(alice, invitee = bob, joins = true)
        launch().use {
            openAccessTab(bob.email)
            scrollClick("⋯")
            click("Remove", within = isPopup())
            // The first Remove, in the menu, opens a confirmation; the second, inside the dialog,
            // confirms it.
            click("Remove", within = isDialog())
            // Both the backend and the screen must drop the member.
            waitUntil { role(alice, bob) == null && !has(bob.email) }
        }
    }

    @Test
    fun ownerRevokesAPendingInvitation() {
        val alice = signIn("alice")
        cabin(alice, invitee = bob)
        launch().use {
            openAccessTab(bob.email)
            scrollClick("Revoke")
            waitUntil { !has(bob.email) }
            // No "inviteeEmail" key left means the space has no pending invitations.
            assertFalse(members(alice).contains("inviteeEmail"))
        }
    }

    @Test
    fun ownerTransfersOwnership() {
        val alice = signIn("alice")
        cabin(alice, invitee = bob, joins = true)
        launch().use {
            openAccessTab(bob.email)
            scrollClick("Leave space")
            // With only one other member, that member must end up as owner.
            click("Transfer and leave")
            waitUntil { role(alice, bob) == "owner" }
        }
    }

    /**
     * "Yes, leave" runs leaveSpaceSuspend in a coroutine of the composition and then pops the
     * editor. Under the compose test rule that coroutine resumes on the network thread, where the
     * pop throws (on a device it resumes on the main thread), so the view model is called here.
     */
    @Test
    fun memberLeavesTheSpace() {
        val bob = signIn("bob")
        cabin(alice, invitee = bob, joins = true)
        launch().use { scenario ->
            waitFor("Cabin weekend")
            val sharing = scenario.viewModel<SpaceSharingViewModel>()
            // The leave call's result must not be null.
            assertNotNull(runBlocking { sharing.leaveSpaceSuspend() })
            // After leaving, the space drops from the list.
            waitUntil { !has("Cabin weekend") }
            // The owner's listing no longer shows the invitee at all.
            assertEquals(null, role(alice, bob))
        }
    }

    @Test
    fun notFoundTokenShowsItsAlert() {
        launch("waypoint://invitation?token=no-such-token").use {
            waitFor("Invalid invitation")
            click("OK")
            // Dismissing the alert lands on the spaces list, where the personal space shows.
            waitFor("My space")
            assertFalse(has("Invalid invitation"))
        }
    }

    /**
     * The editor screen has no control for the toggle (SpaceEditorScreen takes onToggleLocationSharing
     * and draws nothing that calls it), so the editor's view model is made by the activity's Hilt
     * factory. Fixes come from the fused location client, which has no Play services under
     * Robolectric; the fix goes into the SensorDataHolder that client feeds.
     */
    @Test
    fun locationSharingPublishesTheLocationAndClearingRemovesIt() {
        val alice = signIn("alice")
        cabin(alice, invitee = bob, joins = true)
        // Reads the member locations as the other member each time it is called, so it always
        // reflects the backend's current state.
        val seenByBob = { bob.call("GET", "spaces/$spaceId/member-locations") }
        launch().use { scenario ->
            waitFor("Cabin weekend")
            val editor = scenario.viewModel<SpaceEditorViewModel>()
            // onActivity runs the toggle on the main thread.
            scenario.onActivity { editor.toggleLocationSharing() }
            val fix = Location("gps").apply { latitude = 52.23; longitude = 21.01; accuracy = 5f }
            ApplicationProvider.getApplicationContext<WayPointApp>().dataHolder.updateLocation(fix)
            // The coordinates must appear formatted exactly as set, as "52.23" and "21.01".
            waitUntil { seenByBob().contains("\"latitude\":52.23,\"longitude\":21.01") }
            scenario.onActivity { editor.toggleLocationSharing() }
            // Switching sharing off removes the latitude from the other member's view.
            waitUntil { !seenByBob().contains("latitude") }
            // Shared again, then the editor is left: its view model is cleared and the location with it.
            scenario.onActivity { editor.toggleLocationSharing() }
            // A copy of the fix with a new latitude triggers a fresh publish after sharing is
            // switched back on.
            ApplicationProvider.getApplicationContext<WayPointApp>().dataHolder.updateLocation(Location(fix).apply { latitude = 52.24 })
            waitUntil { seenByBob().contains("latitude") }
        }
        // use has now closed the scenario, destroying the activity and clearing its view models,
        // so this polls the backend for up to ten seconds, at 50 ms intervals, until the location
        // is gone.
        val end = System.currentTimeMillis() + 10_000
        while (seenByBob().contains("latitude") && System.currentTimeMillis() < end) Thread.sleep(50)
        assertFalse(seenByBob().contains("latitude"))
    }
}
