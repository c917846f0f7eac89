/*
 * Runs the repositories end to end over real HTTP. setUp starts the backend first, then builds the
 * API client and a database, and wires AuthRepository, SpaceRepository and PointRepository onto
 * them. tearDown closes the database and stops the backend. Each test signs in with a Google ID
 * token from StubGoogleIdentity and saves data. It then reads the data back, either after clearing
 * local data and pulling from the backend, or through NearbyPublicRepository.
 */
package com.calvarix.waypoint.data.repository

import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.data.db.WayPointDatabase
import com.calvarix.waypoint.data.di.DataModule
import com.calvarix.waypoint.data.di.NetworkModule
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.calvarix.waypoint.app.startBackend
import com.calvarix.waypoint.stubs.server.BackendStandIn
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repositories against the backend stand-in, through the client that NetworkModule builds. */
@RunWith(RobolectricTestRunner::class)
class BackendSyncTest {

    private lateinit var backend: BackendStandIn
    private lateinit var db: WayPointDatabase
    private lateinit var api: WayPointApi
    private lateinit var auth: AuthRepository
    private lateinit var spaces: SpaceRepository
    private lateinit var points: PointRepository

    @Before
    fun setUp() {
        // The backend has to be running before any call goes through the client, and the returned
        // handle is kept so tearDown can stop it.
        backend = startBackend()
        api = NetworkModule.provideWayPointApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        db = DataModule.provideDatabase(ApplicationProvider.getApplicationContext())
        auth = AuthRepository(api)
        spaces = SpaceRepository(db.spaceDao(), api, auth, db.pointDao())
        points = PointRepository(db.pointDao(), api, auth)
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

    /**
     * Points default to 52.0, 21.0; only the nearby test gives its own coordinates.
     */
    private fun point(space: Space, name: String, savedAt: Long, lat: Double = 52.0, lon: Double = 21.0) =
        Point(spaceId = space.id, name = name, emoji = "📍", arrowColor = 0, latitude = lat, longitude = lon, savedAt = savedAt)

    @Test
    fun spacesAndPointsArePushedAndPulledBack() = runBlocking {
        signIn("alice@example.com")
        val trip = Space(name = "Trip", emoji = "🧭")
        // Trip is expected back after the local data is cleared, so this test relies on save
        // reaching the backend. Offline gets there only through pushLocalSpacesToBackend below.
        spaces.save(trip)
        points.save(point(trip, "Camp", savedAt = 2_000))
        points.save(point(trip, "Car", savedAt = 1_000))
        val offline = Space(name = "Offline", emoji = "📦")
        spaces.saveLocalOnly(offline)
        spaces.pushLocalSpacesToBackend()

        // Both repositories are emptied locally, so everything asserted below must have come from
        // the backend.
        spaces.clearLocalData()
        points.clearLocalData()
        spaces.pullFromBackend()
        // Points are fetched separately, space by space, after the spaces have been pulled.
        points.syncSpaceFromBackend(trip.id)

        assertEquals(setOf("Trip", "Offline"), spaces.observeAll().first().map { it.name }.toSet())
        // New points from the server take the first free slots, oldest first.
        val pulled = points.getAllBySpace(trip.id).associate { it.name to it.gridSlotIndex }
        // Car was saved at 1,000 and Camp at 2,000, so Car gets slot 0 and Camp gets slot 1.
        assertEquals(mapOf("Car" to 0, "Camp" to 1), pulled)
    }

    @Test
    fun nearbyPublicSpacesAreFound() = runBlocking {
        signIn("alice@example.com")
        val square = Space(name = "Square", emoji = "⛲", accessType = AccessType.PUBLIC)
        spaces.save(square)
        points.save(point(square, "Fountain", savedAt = 1_000, lat = 52.2297, lon = 21.0122))
        val nearby = NearbyPublicRepository(api, auth)

        // The fountain lies 0.0103° of latitude south of the query point on the same longitude,
        // about 1.15 km, which is well inside the 3 km radius.
        nearby.refresh(52.2400, 21.0122, radiusKm = 3)
        // single fails the test unless exactly one public space is found.
        val found = nearby.nearby.value.single()
        assertEquals("Square", found.space.name)
        assertEquals(listOf("Fountain"), found.points.map { it.name })
    }
}
