package com.calvarix.waypoint.app.ui.screen

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calvarix.waypoint.app.ui.screen.account.AccountType
import com.calvarix.waypoint.app.ui.screen.account.AccountViewModel
import com.calvarix.waypoint.app.ui.screen.premium.PremiumUiMode
import com.calvarix.waypoint.app.ui.screen.premium.PremiumViewModel
import com.calvarix.waypoint.data.di.DataModule
import com.calvarix.waypoint.data.di.NetworkModule
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.CreditRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.PremiumRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.stubs.StubGoogleIdentity
import com.calvarix.waypoint.app.startBackend
import com.calvarix.waypoint.stubs.server.BackendStandIn
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The premium and account view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountPremiumViewModelsTest {

    private lateinit var backend: BackendStandIn
    private lateinit var api: WayPointApi
    private lateinit var uid: String

    @Before
    fun setUp() = runBlocking {
        backend = startBackend()
        api = NetworkModule.provideWayPointApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        FirebaseAuth.getInstance().signOut()
        val token = StubGoogleIdentity.idToken(StubGoogleIdentity.Account("alice@example.com", "alice"))
        AuthRepository(api).signInWithGoogle(token).getOrThrow()
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    @Test
    fun premiumStateFollowsTheRepositoryBalance() {
        backend.setBalance(uid, 500)
        val vm = PremiumViewModel(CreditRepository(api), PremiumRepository(api))
        waitFor { !vm.state.value.isLoading }
        assertEquals(500, vm.state.value.balance.balance)
        assertEquals(PremiumUiMode.Active, vm.state.value.mode)
    }

    @Test
    fun aGrantedTypeReplacesPrivate() {
        backend.grantAccountType(uid, "OFFICIAL")
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        val db = DataModule.provideDatabase(ctx)
        val auth = AuthRepository(api)
        val vm = AccountViewModel(ctx, SettingsDataStore(ctx), api,
            SpaceRepository(db.spaceDao(), api, auth, db.pointDao()), PointRepository(db.pointDao(), api, auth))
        waitFor { vm.accountTypes.value != setOf(AccountType.PRIVATE) }
        assertEquals(setOf(AccountType.OFFICIAL), vm.accountTypes.value)
        db.close()
    }
}
