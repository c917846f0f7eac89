/*
 * Lists pending invitations and lets the user accept or decline one by id. pending mirrors
 * repo.observePending(), collected eagerly from creation with an empty list as its first value.
 * Accepting also refreshes spaces from the backend, while declining only calls the repository.
 */
package com.calvarix.waypoint.app.ui.screen.invitations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.data.model.Invitation
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class InvitationsViewModel @Inject constructor(
    private val repo: InvitationRepository,
    private val spaceRepo: SpaceRepository,
) : ViewModel() {

    val pending: StateFlow<List<Invitation>> =
        repo.observePending().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The result of repo.accept is ignored here, so the pull runs whether or not the join
     * succeeded.
     */
    fun accept(id: String) = viewModelScope.launch {
        repo.accept(id)
        spaceRepo.pullFromBackend()
    }
    fun decline(id: String) = viewModelScope.launch { repo.decline(id) }
}
