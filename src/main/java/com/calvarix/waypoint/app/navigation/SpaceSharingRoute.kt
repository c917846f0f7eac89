/*
 * Reads the spaceId argument from the back stack entry and hands it to SpaceSharingScreenRoute,
 * whose back action pops the stack.
 */
package com.calvarix.waypoint.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.calvarix.waypoint.app.ui.screen.sharing.SpaceSharingScreenRoute

internal class SpaceSharingRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing argument bundle or key gives an empty id, which is passed on unchecked.
        val spaceId = entry.arguments?.getString("spaceId") ?: ""
        SpaceSharingScreenRoute(
            spaceId = spaceId,
            onBack = { nav.popBackStack() }
        )
    }
}
