package com.calvarix.waypoint.app.ui.screen.sharing

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.ui.screen.invitations.InvitationReceivedViewModel
import com.calvarix.waypoint.data.db.WayPointDatabase
import com.calvarix.waypoint.data.di.DataModule
import com.calvarix.waypoint.data.di.NetworkModule
import com.calvarix.waypoint.data.model.Role
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceMemberRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.calvarix.waypoint.app.startBackend
import com.calvarix.waypoint.stubs.server.BackendStandIn
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sharing and invitation view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SharingViewModelsTest {

    private lateinit var backend: BackendStandIn
    private lateinit var db: WayPointDatabase
    private lateinit var api: WayPointApi
    private lateinit var auth: AuthRepository
    private lateinit var spaces: SpaceRepository

    @Before
    fun setUp() {
        backend = startBackend()
        api = NetworkModule.provideWayPointApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        db = DataModule.provideDatabase(ApplicationProvider.getApplicationContext())
        auth = AuthRepository(api)
        spaces = SpaceRepository(db.spaceDao(), api, auth, db.pointDao())
    }

    @After
    fun tearDown() {
        db.close()
        backend.stop()
    }

    private fun signIn(email: String) = runBlocking {
        FirebaseAuth.getInstance().signOut()
        val token = StubGoogleIdentity.idToken(StubGoogleIdentity.Account(email, email.substringBefore('@')))
        assertTrue(auth.signInWithGoogle(token).isSuccess)
    }

    /** Runs the main looper (view model scope) until [done] holds, the network and Room working meanwhile. */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun ownerSeesInviteeWhoJoinsThroughTheInvitation() {
        signIn("alice@example.com")
        val space = Space(name = "Family", emoji = "🏠")
        runBlocking { spaces.save(space) }
        val sharing = SpaceSharingViewModel(
            SavedStateHandle(mapOf("spaceId" to space.id.toString())),
            spaces, PointRepository(db.pointDao(), api, auth), SpaceMemberRepository(api),
        )
        sharing.inviteByEmail("bob@example.com", Role.MODERATOR)
        awaitUntil { sharing.state.value?.pending?.isNotEmpty() == true }
        val owner = sharing.state.value!!
        assertEquals(Role.OWNER, owner.myRole)
        assertTrue(owner.members.single().isYou)
        val invite = owner.pending.single()
        assertEquals("bob@example.com" to Role.MODERATOR, invite.email to invite.role)

        signIn("bob@example.com")
        val received = InvitationReceivedViewModel(
            SavedStateHandle(mapOf("inviteToken" to invite.token)), InvitationRepository(api), spaces,
        )
        awaitUntil { received.invitation.value != null }
        received.accept()
        awaitUntil { received.isDone.value }
        // The joined space was pulled before isDone, so it is already stored locally.
        assertNotNull(runBlocking { spaces.getById(space.id) })
    }
}
