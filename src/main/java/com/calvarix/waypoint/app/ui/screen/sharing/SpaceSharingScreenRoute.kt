/*
 * Gets the sharing view model from Hilt, renders nothing until its state is loaded, then shows the
 * sharing screen.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun SpaceSharingScreenRoute(spaceId: String, onBack: () -> Unit) {
    val vm: SpaceSharingViewModel = hiltViewModel()
    val s = vm.state.collectAsState().value ?: return
    SpaceSharingScreen(s, onBack, null)
}
