/*
 * Sign-in outcomes; a migration prompt carries a space name and point count, and an error carries
 * a message.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

sealed class SignInState {
    object Idle : SignInState()
    object Loading : SignInState()
    object Success : SignInState()
    data class MigrationPrompt(val spaceName: String, val pointCount: Int) : SignInState()
    data class Error(val message: String) : SignInState()
}
