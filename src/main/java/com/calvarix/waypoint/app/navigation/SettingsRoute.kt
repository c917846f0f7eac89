/*
 * Builds the settings screen, mapping each of its callbacks to either a navigation to another
 * route or a pop of the back stack. The latest version shown comes from the activity-wide
 * MainViewModel, which also receives update requests.
 */
package com.calvarix.waypoint.app.navigation

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.calvarix.waypoint.app.MainViewModel
import com.calvarix.waypoint.app.ui.screen.settings.SettingsScreen

/**
 * Settings route.
 * Uses MainViewModel (Activity-scoped via hiltViewModel(activity)) for the latest version
 * and for update requests.
 */
internal class SettingsRoute(private val nav: NavHostController) {

    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The cast throws if the composition is not hosted by a ComponentActivity.
        val activity = LocalContext.current as ComponentActivity
        val mainVm: MainViewModel = hiltViewModel(activity)
        val latestVersion by mainVm.latestVersion.collectAsState()

        // For an update request, the model is told before settings is popped, so the request lands
        // in the shared model that outlives this screen.
        SettingsScreen(
            onBack = { nav.popBackStack() },
            onNavigateToWebPage = { t, url -> nav.navigate(Routes.webPage(t, url)) },
            onNavigateToPremium = { nav.navigate(Routes.Premium) },
            onNavigateToAuth = { nav.navigate(Routes.Login) },
            onNavigateToAccount = { nav.navigate(Routes.Account) },
            latestVersion = latestVersion,
            onUpdateInfoRequest = {
                mainVm.requestUpdateFromSettings()
                nav.popBackStack()
            }
        )
    }
}
