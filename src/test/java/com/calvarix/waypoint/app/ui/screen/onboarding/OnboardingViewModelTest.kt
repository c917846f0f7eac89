package com.calvarix.waypoint.app.ui.screen.onboarding

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.data.db.WayPointDatabase
import com.calvarix.waypoint.data.di.DataModule
import com.calvarix.waypoint.data.di.NetworkModule
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.calvarix.waypoint.app.startBackend
import com.calvarix.waypoint.stubs.server.BackendStandIn
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Google sign-in from a guest session: the guest-data prompt and the merge to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {

    private val backend = startBackend()
    private lateinit var db: WayPointDatabase

    @After
    fun tearDown() {
        db.close()
        backend.stop()
    }

    private fun OnboardingViewModel.awaitState(): SignInState {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            val s = signInState.value
            if (s !is SignInState.Loading && s !is SignInState.Idle) return s
            Thread.sleep(10)
        }
        return signInState.value
    }

    @Test
    fun guestSpaceWithPointsIsOfferedAndMergedEmptyOneIsDropped() = runBlocking {
        val api = NetworkModule.provideWayPointApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        val app = ApplicationProvider.getApplicationContext<Application>()
        db = DataModule.provideDatabase(app)
        val auth = AuthRepository(api)
        val spaces = SpaceRepository(db.spaceDao(), api, auth, db.pointDao())
        val points = PointRepository(db.pointDao(), api, auth)
        FirebaseAuth.getInstance().signOut()
        auth.ensureSignedIn()
        val trip = Space(name = "Trip", emoji = "🧭")
        spaces.saveLocalOnly(trip)
        spaces.saveLocalOnly(Space(name = "Empty", emoji = "📦"))
        points.save(Point(spaceId = trip.id, name = "Camp", emoji = "⛺", arrowColor = 0, latitude = 52.0, longitude = 21.0, savedAt = 1_000))

        val vm = OnboardingViewModel(app, auth, spaces, points, InvitationRepository(api))
        vm.signInWithGoogle(StubGoogleIdentity.idToken(StubGoogleIdentity.account!!))
        assertEquals(SignInState.MigrationPrompt("Trip", 1), vm.awaitState())
        assertEquals(listOf("Trip"), spaces.observeAll().first().map { it.name })

        vm.resolveMigration(migrate = true)
        assertEquals(SignInState.Success, vm.awaitState())
        assertEquals(listOf("Trip"), api.getSpaces().body()!!.map { it.name })
        assertEquals(listOf("Camp"), api.getSpacePoints(trip.id.toString()).body()!!.map { it.name })
    }
}
