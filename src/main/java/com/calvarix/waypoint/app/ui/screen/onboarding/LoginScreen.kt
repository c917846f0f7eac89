/*
 * Shows the welcome page and runs Google sign-in through Credential Manager, handing the returned
 * ID token to the view model. The view model's signInState drives the rest of the screen. Loading
 * sets isLoading on the page, and MigrationPrompt shows a dialog to keep or discard guest data.
 * Success and Error are handled in an effect that resets the state and then finishes or shows a
 * toast. Skipping calls onFinish directly, without signing in.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import kotlinx.coroutines.launch

/**
 * Passed to setServerClientId, so Google issues the ID token for this web client.
 */
private const val WEB_CLIENT_ID =
    "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

@Composable
fun LoginScreen(onFinish: () -> Unit, vm: OnboardingViewModel = hiltViewModel()) {
    val signInState by vm.signInState.collectAsState()
    val pal = LocalWayPointPalette.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The effect is keyed on the state, so it runs again each time the state changes. Each branch
    // calls resetSignInState after acting, which moves the state away from that result. A later
    // result of the same kind then changes the key again and is handled again.
    LaunchedEffect(signInState) {
        val state = signInState
        when {
            state is SignInState.Success -> {
                vm.resetSignInState()
                onFinish()
            }
            state is SignInState.Error -> {
                Toast.makeText(context, state.message, Toast.LENGTH_LONG).show()
                vm.resetSignInState()
            }
        }
    }

    signInState.let { state ->
        if (state is SignInState.MigrationPrompt) {
            // onDismissRequest is empty, so tapping outside the dialog or pressing back leaves it
            // open. Only the two buttons close it, through resolveMigration.
            AlertDialog(
                onDismissRequest = {},
                title = { Text(stringResource(R.string.migrate_guest_title)) },
                text = { Text(stringResource(R.string.migrate_guest_body, state.spaceName, state.pointCount)) },
                confirmButton = { TextButton(onClick = { vm.resolveMigration(migrate = true) }) { Text(stringResource(R.string.migrate_guest_keep)) } },
                dismissButton = { TextButton(onClick = { vm.resolveMigration(migrate = false) }) { Text(stringResource(R.string.migrate_guest_discard)) } }
            )
        }
    }

    fun launchGoogleSignIn() {
        // The coroutine uses the composition's scope, so a pending credential request is cancelled
        // if the screen leaves composition.
        scope.launch {
            val credentialManager = CredentialManager.create(context)
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(WEB_CLIENT_ID)
                .setAutoSelectEnabled(false)
                .build()
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()
            try {
                val result = credentialManager.getCredential(context = context, request = request)
                val credential = result.credential
                // Only a Google ID token credential is forwarded. Any other credential type ends
                // the coroutine silently, with no toast and no change to signInState.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data)
                    vm.signInWithGoogle(googleIdToken.idToken)
                }
            } catch (e: GetCredentialCancellationException) {
                // user dismissed the sheet — do nothing
            } catch (e: Exception) {
                Toast.makeText(context, "Błąd logowania: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    val onSignIn = { launchGoogleSignIn() }
    // Remembered with onFinish as the key, so WelcomePage gets the same lambda on every
    // recomposition until onFinish changes. onSignIn above is recreated each time.
    val onSkip: () -> Unit = remember(onFinish) { { onFinish() } }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pal.bg)
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // isLoading is true only in the Loading state, so every other state leaves the page
        // usable.
        WelcomePage(
            isLoading = signInState is SignInState.Loading,
            onSignIn = onSignIn,
            onSkip = onSkip
        )
    }
}
