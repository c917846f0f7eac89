/*
 * Connects the spaces list screen to its view model. It collects the view model's state, avatar
 * and heading flows and shows each toast message as a short Android toast. It checks once whether
 * the current Firebase user is a non-anonymous account; adding a space opens the create-space
 * modal for such users and sends everyone else to login.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.firebase.auth.FirebaseAuth

@Composable
fun SpacesListScreenRoute(
    onOpenSpace: (String) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenInvitations: () -> Unit,
    onOpenAccount: () -> Unit = {},
    onLogin: () -> Unit = {},
    vm: SpacesListViewModel = hiltViewModel(),
) {
    val state by vm.state.collectAsState()
    val avatarUri by vm.avatarUri.collectAsState()
    val heading by vm.heading.collectAsState()
    val context = LocalContext.current
    // Plain remember, not rememberSaveable, so an open modal closes if the activity is recreated.
    var showCreateSpaceModal by remember { mutableStateOf(false) }

    // Keyed on Unit, so one collector runs while this route is in composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        vm.toast.collect { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    // Anonymous users count as not signed in
    val isRealAccount = remember {
        // Read once with no remember keys, so signing in later leaves this value unchanged until
        // the route is composed again.
        val user = FirebaseAuth.getInstance().currentUser
        user != null && !user.isAnonymous
    }

    SpacesListScreen(
        state = state,
        avatarUri = avatarUri,
        isSignedIn = isRealAccount,
        headingDeg = heading,
        onQueryChange = vm::onQueryChange,
        onOpenSpace = onOpenSpace,
        onOpenSettings = onOpenSettings,
        onOpenAccount = onOpenAccount,
        onLogin = onLogin,
        onAddSpace = {
            if (isRealAccount) showCreateSpaceModal = true else onLogin()
        },
        onOpenInvitations = onOpenInvitations,
    )

    // Confirming hides the modal first, then asks the view model to create the space from the
    // name, category id and emoji.
    if (showCreateSpaceModal) {
        CreateSpaceModal(
            isSignedIn = isRealAccount,
            avatarInitial = state.ownerInitial,
            avatarUri = avatarUri,
            onOpenSettings = onOpenSettings,
            onOpenAccount = onOpenAccount,
            onLogin = onLogin,
            onDismiss = { showCreateSpaceModal = false },
            onConfirm = { name, categoryId, emoji ->
                showCreateSpaceModal = false
                vm.createNewSpace(name, categoryId, emoji)
            },
        )
    }
}
