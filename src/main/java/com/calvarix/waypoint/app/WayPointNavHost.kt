/*
 * Builds one navigation graph on the given controller, starting at the destination the caller
 * chooses. Each screen's callbacks become navigate() or popBackStack() calls on that same
 * controller. Routes that need the back-stack entry are handled by route objects, which are built
 * with the controller and invoked with the entry. Other screens have their string arguments read
 * here, falling back to an empty string when an argument is missing. After the graph is declared,
 * a LaunchedEffect may push a space editor on top.
 */
package com.calvarix.waypoint.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.calvarix.waypoint.app.navigation.DeepLinkRoute
import com.calvarix.waypoint.app.navigation.InvitationReceivedRoute
import com.calvarix.waypoint.app.navigation.Routes
import com.calvarix.waypoint.app.navigation.SettingsRoute
import com.calvarix.waypoint.app.navigation.SpaceSharingRoute
import com.calvarix.waypoint.app.ui.screen.account.AccountScreen
import com.calvarix.waypoint.app.ui.screen.account.AvatarCropScreenRoute
import com.calvarix.waypoint.app.ui.screen.editor.SpaceEditorScreenRoute
import com.calvarix.waypoint.app.ui.screen.invitations.InvitationsScreen
import com.calvarix.waypoint.app.ui.screen.onboarding.LoginScreen
import com.calvarix.waypoint.app.ui.screen.onboarding.OnboardingScreen
import com.calvarix.waypoint.app.ui.screen.premium.PremiumScreen
import com.calvarix.waypoint.app.ui.screen.settings.WebPageScreen
import com.calvarix.waypoint.app.ui.screen.spaces.SpacesListScreenRoute
import com.calvarix.waypoint.data.prefs.AppTheme

/**
 * Every route of [Routes], each with the arguments its screen reads. A space id handed in by a
 * widget opens that space over the start screen; waypoint://invitation?token=… opens the
 * invitation route and waypoint://public_space_link?id=… the shared public space.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
fun WayPointNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    currentVersion: Int,
    startDestination: String,
    initialSpaceId: String?,
    onThemeChange: (AppTheme) -> Unit,
    onOpenPrivacy: () -> Unit,
) {
    val nav = navController
    NavHost(navController = nav, startDestination = startDestination, modifier = modifier) {
        composable(Routes.Onboarding) {
            // Onboarding is popped inclusively, so it is no longer on the back stack and Back
            // cannot return to it from the spaces list.
            OnboardingScreen(onFinish = {
                nav.navigate(Routes.SpacesList) { popUpTo(Routes.Onboarding) { inclusive = true } }
            })
        }
        // Login pops itself when finished, which returns to whichever screen navigated here.
        composable(Routes.Login) { LoginScreen(onFinish = { nav.popBackStack() }) }
        composable(Routes.SpacesList) {
            // Opening a space navigates to the route that Routes.spaceEditor builds from the id
            // the list hands back.
            SpacesListScreenRoute(
                onOpenSpace = { nav.navigate(Routes.spaceEditor(it)) },
                onOpenSettings = { nav.navigate(Routes.Settings) },
                onOpenInvitations = { nav.navigate(Routes.Invitations) },
                onOpenAccount = { nav.navigate(Routes.Account) },
                onLogin = { nav.navigate(Routes.Login) },
            )
        }
        // spaceId is declared as a non-nullable string with no default, so it is required for this
        // destination, and it is not passed to SpaceEditorScreenRoute from here. onOpenSpace
        // pushes a new editor over the current one instead of replacing it, so Back returns to the
        // previous space.
        composable(Routes.SpaceEditor, arguments = listOf(navArgument("spaceId") { type = NavType.StringType })) {
            SpaceEditorScreenRoute(
                onBack = { nav.popBackStack() },
                onOpenSettings = { nav.navigate(Routes.Settings) },
                onOpenPremium = { nav.navigate(Routes.Premium) },
                onOpenAccount = { nav.navigate(Routes.Account) },
                onLogin = { nav.navigate(Routes.Login) },
                onOpenSpace = { nav.navigate(Routes.spaceEditor(it)) },
            )
        }
        // The route object holds the controller and is invoked with the entry, whose arguments
        // carry spaceId.
        composable(Routes.SpaceSharing, arguments = listOf(navArgument("spaceId") { type = NavType.StringType })) { entry ->
            with(SpaceSharingRoute(nav)) { invoke(entry) }
        }
        // inviteToken is nullable, so this destination also matches with no token; the deep link
        // fills it from the token query parameter.
        composable(
            Routes.Invitation,
            arguments = listOf(navArgument("inviteToken") { type = NavType.StringType; nullable = true }),
            deepLinks = listOf(navDeepLink { uriPattern = "waypoint://invitation?token={inviteToken}" }),
        ) { entry ->
            with(InvitationReceivedRoute(nav)) { invoke(entry) }
        }
        composable(Routes.Invitations) { InvitationsScreen(onBack = { nav.popBackStack() }) }
        composable(Routes.Account) {
            // The chosen image reaches the crop screen as the uri argument of the route that
            // Routes.avatarCrop builds.
            AccountScreen(
                onBack = { nav.popBackStack() },
                onCropAvatar = { nav.navigate(Routes.avatarCrop(it)) },
            )
        }
        // uri defaults to an empty string and orEmpty covers a null arguments bundle, so the crop
        // screen always receives a non-null string.
        composable(Routes.AvatarCrop, arguments = listOf(navArgument("uri") { type = NavType.StringType; defaultValue = "" })) { entry ->
            AvatarCropScreenRoute(uri = entry.arguments?.getString("uri").orEmpty(), onDone = { nav.popBackStack() })
        }
        composable(Routes.Premium) { PremiumScreen(onBack = { nav.popBackStack() }) }
        // Like sharing and invitations, settings goes through a route object that is given the
        // controller and invoked with the entry.
        composable(Routes.Settings) { entry -> with(SettingsRoute(nav)) { invoke(entry) } }
        // Both arguments default to empty strings, so the web page screen gets "" for either one
        // the route leaves out.
        composable(
            Routes.WebPage,
            arguments = listOf(
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("url") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { entry ->
            WebPageScreen(
                title = entry.arguments?.getString("title").orEmpty(),
                url = entry.arguments?.getString("url").orEmpty(),
                onBack = { nav.popBackStack() },
            )
        }
        // id defaults to an empty string, and the deep link fills it from the id query parameter
        // before DeepLinkRoute is invoked with the entry.
        composable(
            Routes.PublicSpaceLink,
            arguments = listOf(navArgument("id") { type = NavType.StringType; defaultValue = "" }),
            deepLinks = listOf(navDeepLink { uriPattern = "waypoint://public_space_link?id={id}" }),
        ) { entry ->
            with(DeepLinkRoute(nav)) { invoke(entry) }
        }
    }
    // Keyed on the id, so the widget's space opens once, not on every recomposition.
    LaunchedEffect(initialSpaceId) {
        // A null id does nothing. A new non-null id restarts the effect and pushes another editor.
        initialSpaceId?.let { nav.navigate(Routes.spaceEditor(it)) }
    }
}
