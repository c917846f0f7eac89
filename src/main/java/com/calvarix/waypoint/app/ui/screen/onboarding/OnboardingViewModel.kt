/*
 * Runs a three-page onboarding flow. It holds the current page, the consent toggles and a sign-in
 * state, and records in shared preferences that onboarding is finished. Google sign-in moves the
 * state to Loading, then to one of three places: Error, a MigrationPrompt for a local space that
 * still has points, or straight into finalizeSignIn. The UI answers a prompt through
 * resolveMigration, which also ends in finalizeSignIn. That step either pushes local data to the
 * backend or clears it, then pulls spaces, points and invitations before setting Success.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    app: Application,
    private val authRepository: AuthRepository,
    private val spaceRepository: SpaceRepository,
    private val pointRepository: PointRepository,
    private val invitationRepository: InvitationRepository
) : AndroidViewModel(app) {

    /**
     * markDone writes to this file and the companion isDone reads from it, so both must keep using
     * PREFS and KEY_ONBOARDING_DONE.
     */
    private val prefs: SharedPreferences = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val _page        = MutableStateFlow(0)
    val page: StateFlow<Int> = _page

    private val _signInState = MutableStateFlow<SignInState>(SignInState.Idle)
    val signInState: StateFlow<SignInState> = _signInState

    // Consent toggles (all on by default)
    val consentTerms         = MutableStateFlow(true)
    val consentGps           = MutableStateFlow(true)
    val consentStats         = MutableStateFlow(true)
    val consentNotifications = MutableStateFlow(true)

    // ── Navigation ─────────────────────────────────────────────────────────

    fun nextPage() {
        // The cap keeps the page within 0..2, so calling this on the last page does nothing.
        if (_page.value < 2) _page.value += 1
    }

    // ── Sign-in ────────────────────────────────────────────────────────────

    fun signInWithGoogle(googleIdToken: String) {
        viewModelScope.launch {
            _signInState.value = SignInState.Loading
            authRepository.signInWithGoogle(googleIdToken)
                .onFailure {
                    // Throwable.message can be null, so a fixed Polish fallback text is shown
                    // instead.
                    _signInState.value = SignInState.Error(it.message ?: "Nieznany błąd")
                }
                .onSuccess {
                    // Register FCM token
                    authRepository.registerFcmToken()

                    // Migration prompt — check local spaces for points
                    val allSpaces = spaceRepository.observeAll().firstOrNull() ?: emptyList()
                    // A space counts as migratable only if countBySpace returns more than zero,
                    // for example 3 points.
                    val migratable = allSpaces.filter { space ->
                        pointRepository.countBySpace(space.id) > 0
                    }
                    // Clean up local spaces without points
                    val keepIds = migratable.map { s -> s.id }.toSet()
                    // Spaces with zero points are deleted locally before anything else. After
                    // this, a later push or clear only sees spaces that hold points.
                    allSpaces.filter { it.id !in keepIds }
                        .forEach { spaceRepository.deleteLocalById(it.id.toString()) }
                    // Only the first migratable space is named in the prompt. With spaces holding
                    // 3 and 5 points, the prompt shows the first name and 3, yet a yes pushes
                    // every remaining space.
                    if (migratable.isEmpty()) {
                        finalizeSignIn(migrateLocal = false)
                    } else {
                        // Show migration dialog for first space with points
                        val first = migratable.first()
                        val count = pointRepository.countBySpace(first.id)
                        _signInState.value = SignInState.MigrationPrompt(first.name, count)
                    }
                }
        }
    }

    /**
     * Meant to answer a MigrationPrompt; it shows Loading while the push or clear and the syncs
     * run.
     */
    fun resolveMigration(migrate: Boolean) {
        viewModelScope.launch {
            _signInState.value = SignInState.Loading
            finalizeSignIn(migrateLocal = migrate)
        }
    }

    private suspend fun finalizeSignIn(migrateLocal: Boolean) {
        if (migrateLocal) {
            // Push local spaces to backend first
            spaceRepository.pushLocalSpacesToBackend()
            // Push local points for each space that has them
            val allSpaces = spaceRepository.observeAll().firstOrNull() ?: emptyList()
            // Spaces are pushed before their points, and each space is passed to pushLocalIfAny.
            for (space in allSpaces) {
                pointRepository.pushLocalIfAny(space.id)
            }
        } else {
            // Discard local data
            spaceRepository.clearLocalData()
            pointRepository.clearLocalData()
        }

        // Sync from backend
        spaceRepository.pullFromBackend()
        // Sync points for all spaces
        spaceRepository.observeAll().firstOrNull()?.forEach { space ->
            viewModelScope.launch { pointRepository.syncSpaceFromBackend(space.id) }
        }

        // Sync incoming invitations
        invitationRepository.syncFromBackend()

        // Success is set after the space pull and the invitation sync finish. The per-space point
        // syncs are launched separately, so they may still be running at this point.
        _signInState.value = SignInState.Success
    }

    /**
     * Returns to Idle, for example so the sign-in can be retried after an Error.
     */
    fun resetSignInState() { _signInState.value = SignInState.Idle }

    // ── Finish ─────────────────────────────────────────────────────────────

    fun markDone() { prefs.edit().putBoolean(KEY_ONBOARDING_DONE, true).apply() }

    /**
     * isDone lets code without a ViewModel check completion; it reads false until markDone has
     * run.
     */
    companion object {
        fun isDone(ctx: Context): Boolean =
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_ONBOARDING_DONE, false)
    }
}

private const val PREFS = "waypoint_prefs"

private const val KEY_ONBOARDING_DONE = "onboarding_done"

