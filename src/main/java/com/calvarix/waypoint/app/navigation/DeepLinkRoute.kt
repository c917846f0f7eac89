package com.calvarix.waypoint.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Navigates to the spaceEditor for the given id, replacing itself in the back stack.
 * Pops back when the id is blank.
 */
internal class DeepLinkRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val spaceId = entry.arguments?.getString("id") ?: ""

        // Keyed on the id, so the redirect runs once per id rather than on every recomposition.
        LaunchedEffect(spaceId) {
            if (spaceId.isNotBlank()) {
                nav.navigate(Routes.spaceEditor(spaceId)) {
                    // The inclusive pop removes this link entry, so Back from the editor does not
                    // land here and redirect again. The string must match this route's registered
                    // pattern.
                    popUpTo(Routes.PublicSpaceLink) { inclusive = true }
                }
            } else {
                nav.popBackStack()
            }
        }
    }
}
