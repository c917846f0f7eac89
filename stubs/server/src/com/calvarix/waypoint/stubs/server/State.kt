/*
 * Holds mutable records keyed by sign-in uid: a Space maps uids to role strings and last
 * locations, and the rank helpers turn those strings into numbers from 4 down to 1, so each
 * permission check is a plain comparison in which a null or unknown role counts as 0 and fails.
 */
package com.calvarix.waypoint.stubs.server

// The backend stand-in's in-memory state: users, spaces with members and points, invitations,
// bug reports; and the role rules of the app's data/model/Role.kt.

class User(val uid: String) {
    /** The backend's own user id (UserDto.id, SpaceMemberDto.userId), not the sign-in uid. */
    val id: String = java.util.UUID.randomUUID().toString()
    var email: String? = null
    var name: String? = null
    var anonymous = true
    /** PRIVATE first; OFFICIAL, SOCIAL and VIP are added to it. */
    val accountTypes = linkedSetOf("PRIVATE")
    var avatarUrl: String? = null
    var fcmToken: String? = null

    var balance = 0
    /** Newest first. */
    val history = mutableListOf<CreditTxJson>()
    var extraColumn = false
    var extraRow = false
    var extraSatelliteMap = false
    /** Start of the day not yet charged for the features switched on. */
    var chargedUntilMs = 0L

    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: email?.substringBefore('@') ?: "Guest"
    val initial: String get() = displayName.first().uppercase()

    fun toJson() = UserJson(id, uid, name, email, accountTypes.toList(), avatarUrl)
}

class Location(val lat: Double, val lon: Double, val atMs: Long)

class Space(val id: String, var name: String, var emoji: String?, var accessType: String) {
    var categoryId: String? = null
    var parentSpaceId: String? = null
    /** uid → role ("owner", "admin", "moderator", "editor"), in joining order. */
    val members = linkedMapOf<String, String>()
    var points: List<PointJson> = emptyList()
    /** uid → last shared location. */
    val locations = mutableMapOf<String, Location>()
    /** Times of recorded visits. */
    val visits = mutableListOf<Long>()

    val isPublic: Boolean get() = accessType == PUBLIC
    val ownerUid: String? get() = members.entries.firstOrNull { it.value == OWNER }?.key

    fun toJson() = SpaceJson(id, name, emoji, accessType, categoryId, members.size, parentSpaceId)

    companion object {
        const val CLOSED = "CLOSED"
        const val PUBLIC = "PUBLIC"
    }
}

class Invitation(val token: String, val spaceId: String, val email: String, var role: String, val inviterUid: String) {
    var sentAtMs = 0L
}

/** A stored bug report with who sent it and when. */
data class BugReport(val id: String, val uid: String?, val report: BugReportJson, val receivedAtMs: Long)

const val OWNER = "owner"
const val ADMIN = "admin"
const val MODERATOR = "moderator"
const val EDITOR = "editor"

/** The ranks of data/model/Role.kt; an unknown role has rank 0. */
private val RANK = mapOf(OWNER to 4, ADMIN to 3, MODERATOR to 2, EDITOR to 1)

fun rank(role: String?): Int = RANK[role] ?: 0
fun isRole(role: String?): Boolean = role in RANK
fun canInvite(role: String?) = rank(role) >= rank(MODERATOR)
/** Only on members strictly below. */
fun canActOn(actor: String?, target: String?) = rank(actor) > rank(target)
/** Owner is never assigned this way; each role grants only roles below its own. */
fun canAssignRole(actor: String?, target: String?) = target != OWNER && rank(target) in 1 until rank(actor)
/** Space details (name, emoji, category) change at admin rank; the access type only by the owner. */
fun canEditSpace(role: String?) = rank(role) >= rank(ADMIN)
fun canRemovePoints(role: String?) = rank(role) >= rank(MODERATOR)
