/*
 * Loads a space's sharing details (the local space record, its point count, and the server's
 * member and pending-invite lists) into one nullable state flow that stays null until the first
 * load finishes. Most actions call a repository and then rerun loadState in the same coroutine, so
 * the screen shows a fresh fetch rather than local edits. Loading also writes the space's
 * participant count back when the server's member list disagrees with the stored value. Members
 * get avatar gradients by list position, cycling through four pairs.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Role
import com.calvarix.waypoint.data.remote.SpaceMemberDto
import com.calvarix.waypoint.data.repository.LeaveResult
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceMemberRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SpaceSharingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val spaceRepo: SpaceRepository,
    private val pointRepo: PointRepository,
    private val memberRepo: SpaceMemberRepository,
) : ViewModel() {

    /**
     * The spaceId navigation argument must be present and must be a valid UUID string; otherwise
     * construction throws.
     */
    private val spaceId: UUID = UUID.fromString(checkNotNull(savedStateHandle.get<String>("spaceId")))
    /**
     * Read once at construction; loadState compares these values against each member to find the
     * current user.
     */
    private val myDisplayName: String? = FirebaseAuth.getInstance().currentUser?.displayName
    private val myEmail:       String? = FirebaseAuth.getInstance().currentUser?.email

    /**
     * Null means not loaded yet, and the route shows nothing while it stays null.
     */
    private val _state = MutableStateFlow<SharingViewState?>(null)
    val state: StateFlow<SharingViewState?> = _state

    init {
        viewModelScope.launch { loadState() }
    }

    private suspend fun loadState() {
        // If the space is not found, the state is left unchanged, so a failed first load keeps the
        // screen empty.
        val space      = spaceRepo.getById(spaceId) ?: return
        val pointCount = pointRepo.countBySpace(spaceId)
        val membersDto = memberRepo.getMembers(spaceId.toString())

        // A null response gives an empty list. The index picks the avatar colour, so the fifth
        // member (index 4) reuses the first member's gradient.
        val members = membersDto?.members?.mapIndexed { i, m ->
            val isYou = (myEmail != null && m.email?.equals(myEmail, ignoreCase = true) == true)
                || m.displayName == myDisplayName
            m.toSharingMember(isYou, i)
        } ?: emptyList()

        // Days since sending are rounded down and clamped at zero, so a timestamp in the future
        // shows 0 days. An invite with no email shows a fixed label in Polish instead.
        val pending = membersDto?.pending?.map { inv ->
            val daysAgo = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - inv.sentAtMs)
                .toInt().coerceAtLeast(0)
            PendingInvite(
                token     = inv.token,
                email     = inv.inviteeEmail ?: "Zaproszenie przez link",
                sentDaysAgo = daysAgo,
                role      = Role.from(inv.role),
            )
        } ?: emptyList()

        // Keep the stored participant count in sync with the server data,
        // excluding the current user.
        val realParticipantCount = members.filter { !it.isYou }.size
        // Skipped when the member fetch returned null, so a failed fetch does not reset the stored
        // count to zero.
        if (membersDto != null && space.participantCount != realParticipantCount) {
            spaceRepo.save(space.copy(participantCount = realParticipantCount))
        }

        // If no member is recognised as the current user, an empty member list means owner;
        // otherwise the role is editor.
        val selfRole = members.firstOrNull { it.isYou }?.role
            ?: if (members.isEmpty()) Role.OWNER else Role.EDITOR

        _state.value = SharingViewState(
            type            = space.accessType,
            spaceId         = spaceId.toString(),
            spaceEmoji      = space.emoji,
            spaceName       = space.name,
            pointCount      = pointCount,
            updatedMinutesAgo = 0,
            members         = members,
            pending         = pending,
            canLeave        = true,
            myRole          = selfRole,
        )
    }

    /**
     * Returns the launched Job. The reload waits for the repository call because both run in the
     * same coroutine.
     */
    fun removeMember(userId: String) = viewModelScope.launch {
        memberRepo.removeMember(spaceId.toString(), userId)
        loadState()
    }

    fun changeMemberRole(userId: String, role: String) = viewModelScope.launch {
        memberRepo.changeMemberRole(spaceId.toString(), userId, role)
        loadState()
    }

    fun revokeInvitation(token: String) = viewModelScope.launch {
        memberRepo.revokeInvitation(spaceId.toString(), token)
        loadState()
    }

    fun inviteByEmail(email: String, role: Role = Role.EDITOR) = viewModelScope.launch {
        Log.d("WP_INVITE", "ViewModel.inviteByEmail called email=$email role=$role spaceId=$spaceId")
        memberRepo.inviteByEmail(spaceId.toString(), email, role.raw)
        loadState()
    }

    /**
     * Saves the new access type to the space through spaceRepo, then reloads the state.
     */
    fun onTypeChange(newType: AccessType) = viewModelScope.launch {
        val space = spaceRepo.getById(spaceId) ?: return@launch
        spaceRepo.save(space.copy(accessType = newType))
        loadState()
    }

    /**
     * A null result from leaveSpace leaves the local copy in place. On success the local space is
     * deleted and the state is not reloaded.
     */
    suspend fun leaveSpaceSuspend(): LeaveResult? {
        val result = memberRepo.leaveSpace(spaceId.toString()) ?: return null
        spaceRepo.deleteLocalById(spaceId.toString())
        return result
    }

    /**
     * Only when the transfer succeeds does the state reload and onDone run, in that order.
     */
    fun transferOwnership(newOwnerId: String, onDone: () -> Unit = {}) = viewModelScope.launch {
        val ok = memberRepo.transferOwnership(spaceId.toString(), newOwnerId)
        if (ok) {
            loadState()
            onDone()
        }
    }
}

/**
 * Indexed with colorIndex modulo its size in toSharingMember.
 */
private val avatarGradients = listOf(
    WayPointColors.AvatarABlueStart    to WayPointColors.AvatarABlueEnd,
    WayPointColors.AvatarBOrangeStart  to WayPointColors.AvatarBOrangeEnd,
    WayPointColors.AvatarCGreenStart   to WayPointColors.AvatarCGreenEnd,
    WayPointColors.AvatarDPurpleStart  to WayPointColors.AvatarDPurpleEnd,
)

/**
 * A null email becomes an empty string, and the role string is mapped through Role.from.
 */
internal fun SpaceMemberDto.toSharingMember(isYou: Boolean, colorIndex: Int): SharingMember {
    val (gs, ge) = avatarGradients[colorIndex % avatarGradients.size]
    return SharingMember(
        userId = userId, initial = initial,
        name = displayName, email = email ?: "",
        role = Role.from(role), isYou = isYou,
        gradientStart = gs, gradientEnd = ge,
    )
}
