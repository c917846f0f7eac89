/*
 * Drives a screen for one invitation, identified by the "inviteToken" navigation argument. On
 * creation it loads the invitation and raises notFound when the repository returns null. accept()
 * joins and refreshes spaces from the backend before setting isDone, or sets joinFailed if the
 * join is refused; the UI clears that flag with dismissJoinFailed(). decline() sets isDone once
 * repo.decline returns.
 */
package com.calvarix.waypoint.app.ui.screen.invitations

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.data.model.Invitation
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class InvitationReceivedViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repo: InvitationRepository,
    private val spaceRepo: SpaceRepository,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException at construction if the saved state has no token.
     */
    private val token: String = checkNotNull(savedStateHandle["inviteToken"])

    private val _invitation = MutableStateFlow<Invitation?>(null)
    val invitation: StateFlow<Invitation?> = _invitation

    private val _isDone = MutableStateFlow(false)
    val isDone: StateFlow<Boolean> = _isDone

    private val _notFound = MutableStateFlow(false)
    val notFound: StateFlow<Boolean> = _notFound

    private val _joinFailed = MutableStateFlow(false)
    val joinFailed: StateFlow<Boolean> = _joinFailed

    init {
        viewModelScope.launch {
            val inv = repo.fetchByToken(token)
            _invitation.value = inv
            // invitation is null both while loading and when nothing was found, so notFound is
            // what tells those two states apart.
            if (inv == null) _notFound.value = true
        }
    }

    fun accept() = viewModelScope.launch {
        val joined = repo.accept(token)
        if (!joined) { _joinFailed.value = true; return@launch }
        // Spaces are pulled before isDone is set, so the joined space is already loaded when the
        // screen reacts to completion.
        spaceRepo.pullFromBackend()
        _isDone.value = true
    }

    fun dismissJoinFailed() { _joinFailed.value = false }

    fun decline() = viewModelScope.launch {
        repo.decline(token)
        _isDone.value = true
    }
}
