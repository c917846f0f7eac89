/*
 * Runs first-launch onboarding as three pages driven by the view model's page index: language
 * choice, optional Google sign-in and consent checkboxes. Sign-in results come back through
 * signInState and are handled in a LaunchedEffect, while a guest-migration prompt state shows a
 * blocking dialog. Accepting consent may chain permission requests, notifications first and then
 * fine location, and each path ends with markDone followed by onFinish.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import android.content.Context
import android.os.Build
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passed as the server client ID in the Google ID option built by launchGoogleSignIn.
 */
private const val WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID"

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun OnboardingScreen(onFinish: () -> Unit, vm: OnboardingViewModel = hiltViewModel()) {
    val pal = LocalWayPointPalette.current
    val page by vm.page.collectAsState()
    val signInState by vm.signInState.collectAsState()
    val termsChecked by vm.consentTerms.collectAsState()
    val gpsChecked by vm.consentGps.collectAsState()
    val statsChecked by vm.consentStats.collectAsState()
    val notifChecked by vm.consentNotifications.collectAsState()

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Runs whether or not location is granted, so a refusal still completes onboarding.
    val gpsPermState = rememberPermissionState(
        android.Manifest.permission.ACCESS_FINE_LOCATION
    ) { vm.markDone(); onFinish() }

    // After the notification result, the location request follows if it was consented to and is
    // missing, so the two system dialogs appear one after the other.
    val notifPermState = rememberPermissionState(
        android.Manifest.permission.POST_NOTIFICATIONS
    ) {
        if (gpsChecked && !gpsPermState.status.isGranted) gpsPermState.launchPermissionRequest()
        else { vm.markDone(); onFinish() }
    }

    // Keyed on signInState, so this reruns on each state change. Resetting after handling lets a
    // later result with the same value register as a new change.
    LaunchedEffect(signInState) {
        when (val state = signInState) {
            is SignInState.Success -> {
                vm.nextPage()
                vm.resetSignInState()
            }
            is SignInState.Error -> {
                Toast.makeText(context, state.message, Toast.LENGTH_LONG).show()
                vm.resetSignInState()
            }
            else -> {}
        }
    }

    // Dialog migracji gościa
    val prompt = signInState as? SignInState.MigrationPrompt
    // onDismissRequest does nothing, so only the keep or discard buttons close the dialog, and
    // both go through resolveMigration.
    if (prompt != null) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton(onClick = { vm.resolveMigration(true) }) { Text(stringResource(R.string.migrate_guest_keep)) } },
            dismissButton = { TextButton(onClick = { vm.resolveMigration(false) }) { Text(stringResource(R.string.migrate_guest_discard)) } },
            title = { Text(stringResource(R.string.migrate_guest_title)) },
            text = { Text(stringResource(R.string.migrate_guest_body, prompt.spaceName, prompt.pointCount)) },
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pal.bg)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // Any page value other than 0, 1 or 2 leaves the box empty.
        when (page) {
            0 -> LanguageOnboardingPage(onChosen = { vm.nextPage() })
            1 -> WelcomePage(
                isLoading = signInState is SignInState.Loading,
                onSignIn = { launchGoogleSignIn(scope, context, vm) },
                onSkip = { vm.nextPage() },
            )
            // onAcceptAll passes true for both flags instead of the local values, because the
            // values read here still hold the pre-click state until the next recomposition.
            // onAcceptSelected does nothing until terms are checked.
            2 -> ConsentPage(
                termsChecked = termsChecked,
                onTermsToggle = { vm.consentTerms.value = !termsChecked },
                gpsChecked = gpsChecked,
                onGpsToggle = { vm.consentGps.value = !gpsChecked },
                statsChecked = statsChecked,
                onStatsToggle = { vm.consentStats.value = !statsChecked },
                notifChecked = notifChecked,
                onNotifToggle = { vm.consentNotifications.value = !notifChecked },
                onAcceptAll = {
                    vm.consentTerms.value = true
                    vm.consentGps.value = true
                    vm.consentStats.value = true
                    vm.consentNotifications.value = true
                    acceptAndContinue(notifPermState, gpsPermState, vm, onFinish, true, true)
                },
                onAcceptSelected = { if (termsChecked) acceptAndContinue(notifPermState, gpsPermState, vm, onFinish, notifChecked, gpsChecked) },
            )
        }
    }
}

/**
 * Runs on the composition scope, so the request is cancelled if the screen leaves composition.
 */
private fun launchGoogleSignIn(scope: CoroutineScope, context: Context, vm: OnboardingViewModel) {
    scope.launch {
        val credentialManager = CredentialManager.create(context)
        // Offering all accounts, not only previously authorised ones, and disabling auto-select
        // makes the user pick an account each time.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(WEB_CLIENT_ID)
            .setAutoSelectEnabled(false)
            .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
        try {
            val result = credentialManager.getCredential(context, request)
            val credential = result.credential
            // A credential of any other type is ignored silently and leaves signInState unchanged.
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                vm.signInWithGoogle(googleIdTokenCredential.idToken)
            }
        } catch (e: GetCredentialCancellationException) {
            // user cancelled
        } catch (e: Exception) {
            Toast.makeText(context, "Błąd logowania: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * Requests at most one permission per call; the permission callbacks set up in OnboardingScreen
 * continue the chain.
 */
@OptIn(ExperimentalPermissionsApi::class)
private fun acceptAndContinue(
    notifPermState: PermissionState,
    gpsPermState: PermissionState,
    vm: OnboardingViewModel,
    onFinish: () -> Unit,
    notifChecked: Boolean,
    gpsChecked: Boolean,
) {
    // Notification permission is only requested from API 33, where it is a runtime permission. For
    // example, on API 34 with both boxes checked and nothing granted, the notification request
    // fires, then its callback requests location, then the location callback finishes. On API 30
    // the notification step is skipped and location is requested directly.
    val needNotif = notifChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !notifPermState.status.isGranted
    if (needNotif) {
        notifPermState.launchPermissionRequest()
    } else if (gpsChecked && !gpsPermState.status.isGranted) {
        gpsPermState.launchPermissionRequest()
    } else {
        // Reached only when nothing needs requesting, so onboarding is marked done before
        // navigation leaves.
        vm.markDone()
        onFinish()
    }
}
