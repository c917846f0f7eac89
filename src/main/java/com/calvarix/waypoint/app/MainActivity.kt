/*
 * Signs the user in, ensures an anonymous personal space, then pulls spaces, each space's points
 * and invitations from the backend in lifecycle-bound coroutines before building the Compose UI.
 * Each onResume starts the sensor foreground service if either location permission is held, and
 * asks the view model to check for an update. The UI picks dark or light from the stored theme
 * setting and decides once per composition whether the app version changed. If it did, the stored
 * theme is switched to LIGHT. A space id passed by the widget and the start route go to
 * MainActivityContent.
 */
package com.calvarix.waypoint.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calvarix.waypoint.app.navigation.Routes
import com.calvarix.waypoint.app.service.WayPointSensorService
import com.calvarix.waypoint.app.ui.screen.onboarding.OnboardingViewModel
import com.calvarix.waypoint.app.ui.theme.WayPointTheme
import com.calvarix.waypoint.app.ui.util.VersionUtils
import com.calvarix.waypoint.data.prefs.AppTheme
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.widget.WayPointAppWidget
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var settingsDataStore:      SettingsDataStore
    @Inject lateinit var authRepository:         AuthRepository
    @Inject lateinit var invitationRepository:   InvitationRepository
    @Inject lateinit var spaceRepository:        SpaceRepository
    @Inject lateinit var pointRepository:        PointRepository

    internal val mainVm: MainViewModel by viewModels()

    /** True for a build marked debuggable in its manifest. */
    val isDebuggable: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun attachBaseContext(newBase: Context) {
        // The context returned by LocaleHelper.applyLocale becomes the base context, so resources
        // read through this activity, such as the getString calls in onCreate, resolve against it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    override fun onResume() {
        super.onResume()
        val hasFine   = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)   == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Either permission is enough. Because this runs on every resume, granting permission
        // elsewhere and returning starts the service without recreating the activity.
        if (hasFine || hasCoarse) {
            startForegroundService(Intent(this, WayPointSensorService::class.java))
        }
        mainVm.checkForUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the theme is in place when the framework sets up the
        // window.
        setTheme(R.style.Theme_WayPoint)
        super.onCreate(savedInstanceState)

        // ── Sign in, ensure the personal space, then load all spaces + points from the backend ──
        lifecycleScope.launch {
            // These suspend calls run in sequence in one coroutine, so the personal space and the
            // pulls start only after sign-in returns.
            authRepository.ensureSignedIn()
            spaceRepository.ensureAnonymousPersonalSpace(
                name       = getString(R.string.anon_personal_space_name),
                carName    = getString(R.string.anon_point_car),
                meetupName = getString(R.string.anon_point_meetup),
                homeName   = getString(R.string.anon_point_home)
            )
            // After ensuring the personal space locally, pull everything from the backend:
            // - Pull spaces
            spaceRepository.pullFromBackend()
            // - Then pull points for every space we now know about
            val knownSpaces = spaceRepository.observeAll().firstOrNull()
            // firstOrNull takes one snapshot of the list; if the flow ends without emitting, no
            // points are synced. Each space gets its own child coroutine, so point syncs run
            // concurrently and are cancelled with the lifecycle scope.
            knownSpaces?.forEach { space ->
                launch { pointRepository.syncSpaceFromBackend(space.id) }
            }
        }

        // ── Sync invitations from the backend ─
        lifecycleScope.launch {
            // A separate launch, so the invitation sync neither waits for sign-in nor blocks it.
            invitationRepository.syncFromBackend()
        }

        val initialSpaceId: String? = intent.getStringExtra(WayPointAppWidget.EXTRA_SPACE_ID)
        // Debug builds always skip onboarding and start at SpacesList.
        val startDest = if (OnboardingViewModel.isDone(this) || BuildConfig.DEBUG) Routes.SpacesList else Routes.Onboarding

        setContent {
            // Until the data store emits, SYSTEM is assumed, so the first frame follows the system
            // setting.
            val appTheme   by settingsDataStore.theme.collectAsState(initial = AppTheme.SYSTEM)
            val systemDark = isSystemInDarkTheme()
            val isDarkTheme = when (appTheme) {
                AppTheme.LIGHT  -> false
                AppTheme.DARK   -> true
                AppTheme.SYSTEM -> systemDark
            }
            // remember evaluates the version change once per composition, not on each
            // recomposition. The running version is recorded once read, so the dialog shows once
            // per version change and a first start records it.
            val showUpdateDialog = remember {
                mutableStateOf(VersionUtils.hasVersionChanged(this).also { VersionUtils.saveCurrentVersionCode(this) })
            }

            WayPointTheme(darkTheme = isDarkTheme) {

                // After a version update, force the light theme once
                if (showUpdateDialog.value && appTheme != AppTheme.LIGHT) {
                    // Runs once while this branch is composed. Once LIGHT is stored, appTheme
                    // becomes LIGHT and the branch leaves composition.
                    LaunchedEffect(Unit) {
                        settingsDataStore.setTheme(AppTheme.LIGHT)
                    }
                }

                // The mutable state itself is passed, not its value, so MainActivityContent can
                // read and change it.
                MainActivityContent(this, showUpdateDialog, startDest, initialSpaceId).Content()
            }
        }
    }
}
