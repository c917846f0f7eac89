/*
 * Wraps the remote endpoints for a space's members and invitations, turning each HTTP call into a
 * simple outcome for callers. Every method catches any exception and reports it as false or null,
 * so network errors and non-2xx responses look the same to callers. No state is kept between
 * calls, and each method makes a single request.
 */
package com.calvarix.waypoint.data.repository

import android.util.Log
import com.calvarix.waypoint.data.remote.SpaceMembersResponseDto
import com.calvarix.waypoint.data.remote.WayPointApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SpaceMemberRepository @Inject constructor(
    private val api: WayPointApi,
) {
    /**
     * Returns the parsed body only on a 2xx response, so a successful response with an empty body
     * also yields null.
     */
    suspend fun getMembers(spaceId: String): SpaceMembersResponseDto? = try {
        val r = api.getSpaceMembers(spaceId)
        if (r.isSuccessful) r.body() else null
    } catch (e: Exception) {
        null
    }

    suspend fun removeMember(spaceId: String, userId: String): Boolean = try {
        api.removeMember(spaceId, userId).isSuccessful
    } catch (e: Exception) {
        false
    }

    suspend fun changeMemberRole(spaceId: String, userId: String, role: String): Boolean = try {
        // The new role goes in a one-entry map under the key role.
        api.changeMemberRole(spaceId, userId, mapOf("role" to role)).isSuccessful
    } catch (e: Exception) {
        false
    }

    suspend fun revokeInvitation(spaceId: String, token: String): Boolean = try {
        api.revokeInvitation(spaceId, token).isSuccessful
    } catch (e: Exception) {
        false
    }

    /**
     * Role defaults to editor when the caller gives none.
     */
    suspend fun inviteByEmail(spaceId: String, email: String, role: String = "editor"): Boolean = try {
        Log.d("WP_INVITE", "inviteByEmail spaceId=$spaceId email=$email role=$role")
        val r = api.inviteByEmail(spaceId, mapOf("email" to email, "role" to role))
        // On a success errorBody is null, so the log shows body=null; reading the error body
        // consumes its stream.
        Log.d("WP_INVITE", "inviteByEmail response code=${r.code()} body=${r.errorBody()?.string()}")
        r.isSuccessful
    } catch (e: Exception) {
        Log.e("WP_INVITE", "inviteByEmail exception: ${e.message}", e)
        false
    }

    // null when the call fails or is rejected
    suspend fun leaveSpace(spaceId: String): LeaveResult? {
        return try {
            val r = api.leaveSpace(spaceId)
            // This return exits leaveSpace itself, so a rejected call yields null rather than a
            // result.
            if (!r.isSuccessful) return null
            val body = r.body()
            // A missing or non-boolean "deleted" value counts as false.
            val deleted = body?.get("deleted") as? Boolean ?: false
            LeaveResult(deleted)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun transferOwnership(spaceId: String, newOwnerId: String): Boolean = try {
        // The target user id goes in a one-entry map under the key newOwnerId.
        api.transferOwnership(spaceId, mapOf("newOwnerId" to newOwnerId)).isSuccessful
    } catch (e: Exception) {
        false
    }
}
