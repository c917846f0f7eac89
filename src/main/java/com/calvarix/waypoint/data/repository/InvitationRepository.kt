package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.AccessType
import com.calvarix.waypoint.data.model.Invitation
import com.calvarix.waypoint.data.model.Role
import com.calvarix.waypoint.data.remote.InvitationDetailDto
import com.calvarix.waypoint.data.remote.WayPointApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Repozytorium invite'ów do przestrzeni.
 *
 * Pending list trzymana lokalnie:
 *  - dorzucane po tokenie (`addPendingToken`)
 *  - mergowane ze świeżą listą z backendu (`syncFromBackend`)
 */
@Singleton
class InvitationRepository @Inject constructor(
    private val api: WayPointApi,
) {
    /**
     * Entries are keyed by id, which the mapper sets to the invite token, so token lookups below
     * compare against id.
     */
    private val _pending = MutableStateFlow<List<Invitation>>(emptyList())

    /** Strumień pending invites. */
    fun observePending(): Flow<List<Invitation>> = _pending.asStateFlow()

    /**
     * Pobiera świeżą listę invite'ów zalogowanego usera z backendu i merguje ją
     * z lokalnym pending'iem. Błędy są ignorowane.
     */
    suspend fun syncFromBackend() {
        try {
            val resp = api.getMyInvitations()
            // A non-success response leaves the local list untouched.
            if (!resp.isSuccessful) return
            val fresh = resp.body().orEmpty().map { it.toInvitation() }
            // Wartości z local pending których nie ma w fresh — zachowujemy je.
            val freshIds = fresh.map { it.id }.toSet()
            // Keeps entries added by token that the backend list lacks. Fresh entries come first
            // and replace local ones with the same id.
            val orphans = _pending.value.filter { it.id !in freshIds }
            _pending.value = fresh + orphans
        } catch (e: Exception) {
        }
    }

    /**
     * Dorzuca token do pending list.
     * Idempotentne: jeśli token już jest, nie duplikuje.
     */
    suspend fun addPendingToken(token: String) {
        // Checked before the network call, so a token already pending costs no request.
        if (_pending.value.any { it.id == token }) return
        fetchByToken(token)?.let { invitation ->
            _pending.value = _pending.value + invitation
        }
    }

    /** Pobiera preview invite'a po tokenie. `null` przy błędzie lub pustej odpowiedzi. */
    suspend fun fetchByToken(token: String): Invitation? = try {
        val response = api.getInvitation(token)
        if (response.isSuccessful) response.body()?.toInvitation() else null
    } catch (e: Exception) {
        null
    }

    /**
     * Akceptuje invite. Po sukcesie zdejmujemy z lokalnego pending'a.
     */
    suspend fun accept(token: String): Boolean {
        val ok = try {
            api.acceptInvitation(token).isSuccessful
        } catch (e: Exception) {
            false
        }
        // Removal happens only on success, so a failed accept leaves the invite visible for retry.
        if (ok) {
            _pending.value = _pending.value.filterNot { it.id == token }
        }
        return ok
    }

    /**
     * Odrzuca invite; lokalnie zdejmuje go z pending'a niezależnie od wyniku.
     */
    suspend fun decline(token: String) {
        try {
            api.declineInvitation(token)
        } catch (e: Exception) {
        }
        // Runs even after an exception or a non-success response, so the invite disappears locally
        // either way.
        _pending.value = _pending.value.filterNot { it.id == token }
    }
}

/**
 * The token becomes the id, which the repository relies on for matching.
 */
internal fun InvitationDetailDto.toInvitation(): Invitation = Invitation(
    id = token,
    inviterName = inviterName ?: "Nieznany",
    inviterInitial = inviterName?.firstOrNull()?.toString() ?: "?",
    spaceEmoji = spaceEmoji ?: "📍",
    spaceName = spaceName,
    accessType = AccessType.CLOSED,
    role = Role.from(role),
)
