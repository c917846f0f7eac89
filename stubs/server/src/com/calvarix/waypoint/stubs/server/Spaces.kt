package com.calvarix.waypoint.stubs.server

import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// The backend stand-in's space routes: spaces, points, members and roles, invitations, public
// spaces, nearby search and shared locations.

internal fun BackendStandIn.addSpaceRoutes(r: Router) {
    r.route("GET", "spaces") { call ->
        val u = call.user()
        ok(spaces.values.filter { u.uid in it.members }.map { it.toJson() })
    }
    r.route("POST", "spaces") { call ->
        val u = call.user()
        val b = call.body(SpaceJson::class.java)
        val id = b.id?.takeIf(::isUuid) ?: throw HttpError(400, "id must be a UUID")
        val name = b.name?.takeIf(String::isNotBlank) ?: throw HttpError(400, "name is required")
        val access = b.accessType?.takeIf { it == Space.CLOSED || it == Space.PUBLIC }
            ?: throw HttpError(400, "accessType must be CLOSED or PUBLIC")
        val s = spaces[id]
        if (s == null) {
            spaces[id] = Space(id, name, b.emoji, access).apply {
                categoryId = b.categoryId
                parentSpaceId = b.parentSpaceId
                members[u.uid] = OWNER
            }
        } else {
            val role = s.roleOf(u)
            if (!canEditSpace(role)) throw HttpError(403, "$role cannot change the space")
            if (access != s.accessType && role != OWNER) throw HttpError(403, "only the owner changes the access type")
            s.name = name
            s.emoji = b.emoji
            s.accessType = access
            s.categoryId = b.categoryId
            s.parentSpaceId = b.parentSpaceId
        }
        ok(spaces.getValue(id).toJson())
    }
    r.route("DELETE", "spaces/{id}") { call ->
        val s = space(call)
        if (s.roleOf(call.user()) != OWNER) throw HttpError(403, "only the owner deletes the space")
        deleteSpace(s)
        noContent()
    }

    // ── Points ───────────────────────────────────────────────────────────────────────────────
    r.route("GET", "spaces/{id}/points") { call ->
        val s = space(call).also { it.roleOf(call.user()) }
        ok(s.points)
    }
    // The request holds the whole point list of the space. Points missing from it are deleted,
    // except when the caller is an editor (editors add and edit points; removing needs moderator).
    r.route("POST", "spaces/{id}/sync") { call ->
        val s = space(call)
        val role = s.roleOf(call.user())
        val sent = call.body(SyncRequestJson::class.java).points ?: throw HttpError(400, "points is required")
        for (p in sent) {
            if (p.id == null || !isUuid(p.id) || p.name == null) throw HttpError(400, "each point needs a UUID id and a name")
        }
        val incoming = sent.associateBy { it.id!! }
        val missing = s.points.filter { it.id !in incoming }
        val kept = if (canRemovePoints(role)) emptyList() else missing
        s.points = incoming.values.toList() + kept
        ok(mapOf("upserted" to incoming.size, "deleted" to missing.size - kept.size, "total" to s.points.size))
    }

    // ── Members ──────────────────────────────────────────────────────────────────────────────
    r.route("GET", "spaces/{id}/members") { call ->
        val s = space(call).also { it.roleOf(call.user()) }
        val members = s.members.entries.sortedByDescending { rank(it.value) }.map { (uid, role) ->
            val m = users.getValue(uid)
            SpaceMemberJson(m.id, m.displayName, m.email, role, m.initial)
        }
        val pending = invitations.values.filter { it.spaceId == s.id }
            .map { PendingInviteJson(it.token, it.email, it.sentAtMs, it.role) }
        ok(SpaceMembersJson(members, pending))
    }
    // An owner leaves only as the last member, which deletes the space; otherwise ownership must
    // be transferred first.
    r.route("POST", "spaces/{id}/leave") { call ->
        val u = call.user()
        val s = space(call)
        if (s.roleOf(u) == OWNER) {
            if (s.members.size > 1) throw HttpError(409, "the owner must transfer ownership before leaving")
            deleteSpace(s)
            return@route ok(mapOf("deleted" to true))
        }
        s.members.remove(u.uid)
        s.locations.remove(u.uid)
        ok(mapOf("deleted" to false))
    }
    r.route("POST", "spaces/{id}/transfer-ownership") { call ->
        val u = call.user()
        val s = space(call)
        if (s.roleOf(u) != OWNER) throw HttpError(403, "only the owner transfers ownership")
        val newOwnerId = call.fields()["newOwnerId"] ?: throw HttpError(400, "newOwnerId is required")
        val target = memberUid(s, newOwnerId)
        if (target == u.uid) throw HttpError(400, "already the owner")
        s.members[target] = OWNER
        s.members[u.uid] = ADMIN
        ok(mapOf("ok" to true))
    }
    r.route("PATCH", "spaces/{id}/members/{userId}/role") { call ->
        val s = space(call)
        val actor = s.roleOf(call.user())
        val target = memberUid(s, call.param("userId"))
        val role = call.fields()["role"]?.takeIf(::isRole) ?: throw HttpError(400, "role must be owner, admin, moderator or editor")
        if (!canActOn(actor, s.members[target]) || !canAssignRole(actor, role)) {
            throw HttpError(403, "$actor cannot make a ${s.members[target]} $role")
        }
        s.members[target] = role
        ok(mapOf("ok" to true))
    }
    r.route("DELETE", "spaces/{id}/members/{userId}") { call ->
        val s = space(call)
        val actor = s.roleOf(call.user())
        val target = memberUid(s, call.param("userId"))
        if (!canActOn(actor, s.members[target])) throw HttpError(403, "$actor cannot remove a ${s.members[target]}")
        s.members.remove(target)
        s.locations.remove(target)
        noContent()
    }

    // ── Invitations ──────────────────────────────────────────────────────────────────────────
    r.route("POST", "spaces/{id}/invite-by-email") { call ->
        val u = call.user()
        val s = space(call)
        val actor = s.roleOf(u)
        val f = call.fields()
        val email = f["email"]?.trim()?.takeIf { it.contains('@') } ?: throw HttpError(400, "a valid email is required")
        val role = f["role"] ?: EDITOR
        if (!isRole(role)) throw HttpError(400, "unknown role $role")
        if (!canInvite(actor) || !canAssignRole(actor, role)) throw HttpError(403, "$actor cannot invite as $role")
        if (s.members.keys.any { users[it]?.email.equals(email, ignoreCase = true) }) {
            throw HttpError(409, "$email is already a member")
        }
        // Inviting the same address again renews the pending invitation (same token).
        val inv = invitations.values.firstOrNull { it.spaceId == s.id && it.email.equals(email, ignoreCase = true) }
            ?: Invitation(UUID.randomUUID().toString(), s.id, email, role, u.uid).also { invitations[it.token] = it }
        inv.role = role
        inv.sentAtMs = clock()
        ok(mapOf("invited" to true, "userExists" to users.values.any { it.email.equals(email, ignoreCase = true) }))
    }
    r.route("DELETE", "spaces/{id}/invitations/{token}") { call ->
        val s = space(call)
        val actor = s.roleOf(call.user())
        val inv = invitations[call.param("token")]?.takeIf { it.spaceId == s.id } ?: throw HttpError(404, "no such invitation")
        if (!canInvite(actor)) throw HttpError(403, "$actor cannot revoke invitations")
        invitations.remove(inv.token)
        noContent()
    }
    r.route("GET", "invitations/{token}") { call ->
        call.user()
        ok(detail(invitation(call)))
    }
    r.route("POST", "invitations/{token}/accept") { call ->
        val u = call.user()
        val inv = invitation(call).also { it.checkInvitee(u) }
        val s = spaces.getValue(inv.spaceId)
        s.members.putIfAbsent(u.uid, inv.role)
        invitations.remove(inv.token)
        ok(mapOf("ok" to true))
    }
    r.route("POST", "invitations/{token}/decline") { call ->
        val u = call.user()
        val inv = invitation(call).also { it.checkInvitee(u) }
        invitations.remove(inv.token)
        ok(mapOf("ok" to true))
    }

    // ── Category, visits, public spaces ──────────────────────────────────────────────────────
    r.route("PATCH", "spaces/{id}/category") { call ->
        val s = space(call)
        val role = s.roleOf(call.user())
        if (!canEditSpace(role)) throw HttpError(403, "$role cannot change the category")
        val categoryId = call.fields()["categoryId"]
        if (categoryId != null && categoryData.categories.none { it.id == categoryId }) {
            throw HttpError(400, "unknown category $categoryId")
        }
        s.categoryId = categoryId
        ok(mapOf("ok" to true))
    }
    r.route("POST", "spaces/{id}/visit") { call ->
        val u = call.user()
        val s = space(call)
        if (!s.isPublic && u.uid !in s.members) throw HttpError(403, "not a member of this space")
        s.visits += clock()
        ok(mapOf("ok" to true))
    }
    r.route("GET", "spaces/{id}/public") { call ->
        call.user()
        ok(publicSpace(call).toJson())
    }
    r.route("GET", "spaces/{id}/public-points") { call ->
        call.user()
        ok(publicSpace(call).points)
    }
    // Public spaces with a located point, or the centre of their points, within radius_km.
    r.route("GET", "spaces/public-nearby") { call ->
        call.user()
        val lat = call.queryDouble("lat")
        val lon = call.queryDouble("lon")
        val radius = call.queryDouble("radius_km")
        checkCoordinates(lat, lon)
        val found = spaces.values.filter { it.isPublic }.mapNotNull { s ->
            val located = s.points.filter { it.latitude != null && it.longitude != null }
            if (located.isEmpty()) return@mapNotNull null
            val centre = distanceKm(lat, lon, located.map { it.latitude!! }.average(), located.map { it.longitude!! }.average())
            val nearest = located.minOf { distanceKm(lat, lon, it.latitude!!, it.longitude!!) }
            minOf(centre, nearest).takeIf { it <= radius }?.let { s to it }
        }
        ok(found.sortedBy { it.second }.map { it.first.toJson() })
    }

    // ── Shared locations ─────────────────────────────────────────────────────────────────────
    r.route("PUT", "spaces/{id}/my-location") { call ->
        val u = call.user()
        val s = space(call).also { it.roleOf(u) }
        val f = call.fields()
        val lat = f["lat"]?.toDoubleOrNull() ?: throw HttpError(400, "lat is required")
        val lon = f["lon"]?.toDoubleOrNull() ?: throw HttpError(400, "lon is required")
        checkCoordinates(lat, lon)
        s.locations[u.uid] = Location(lat, lon, clock())
        noContent()
    }
    r.route("DELETE", "spaces/{id}/my-location") { call ->
        val u = call.user()
        space(call).also { it.roleOf(u) }.locations.remove(u.uid)
        noContent()
    }
    // The other members, each with their last shared location or nulls.
    r.route("GET", "spaces/{id}/member-locations") { call ->
        val u = call.user()
        val s = space(call).also { it.roleOf(u) }
        ok(s.members.keys.filter { it != u.uid }.map { uid ->
            val m = users.getValue(uid)
            val at = s.locations[uid]
            MemberLocationJson(m.id, m.displayName, m.initial, avatarColor(m.id), at?.lat, at?.lon, at?.atMs)
        })
    }
}

private fun BackendStandIn.space(call: Call): Space =
    spaces[call.param("id")] ?: throw HttpError(404, "no space ${call.param("id")}")

private fun BackendStandIn.invitation(call: Call): Invitation =
    invitations[call.param("token")] ?: throw HttpError(404, "no pending invitation with this token")

private fun BackendStandIn.publicSpace(call: Call): Space =
    space(call).takeIf { it.isPublic } ?: throw HttpError(403, "the space is not public")

/** The uid of the member with this backend user id; 404 when no member has it. */
private fun BackendStandIn.memberUid(s: Space, userId: String): String =
    s.members.keys.firstOrNull { users[it]?.id == userId } ?: throw HttpError(404, "no member $userId in this space")

private fun Space.roleOf(u: User): String = members[u.uid] ?: throw HttpError(403, "not a member of this space")

/** An invitation to an address is for the user signed in with that address. */
private fun Invitation.checkInvitee(u: User) {
    if (!email.equals(u.email, ignoreCase = true)) throw HttpError(403, "this invitation is for another address")
}

private fun isUuid(s: String) = runCatching { UUID.fromString(s) }.isSuccess && s.length == 36

private fun checkCoordinates(lat: Double, lon: Double) {
    if (lat !in -90.0..90.0 || lon !in -180.0..180.0) throw HttpError(400, "coordinates out of range")
}

/** An opaque ARGB colour that stays the same for a user. */
private fun avatarColor(id: String): Int = (0xFF000000L or (id.hashCode().toLong() and 0xFFFFFF)).toInt()

/** Great-circle distance (haversine) in kilometres. */
fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).let { it * it } +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).let { it * it }
    return 2 * 6371.0088 * asin(sqrt(a.coerceIn(0.0, 1.0)))
}
