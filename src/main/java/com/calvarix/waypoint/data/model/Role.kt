/*
 * Four member roles with their raw strings, plus permission checks; most compare ranks from a
 * private table, OWNER 4 > ADMIN 3 > MODERATOR 2 > EDITOR 1.
 */
package com.calvarix.waypoint.data.model

enum class Role(val raw: String) {
    OWNER("owner"), ADMIN("admin"), MODERATOR("moderator"), EDITOR("editor");
    companion object {
        /**
         * Null, unknown or differently cased strings such as "Owner" fall back to EDITOR, the
         * lowest rank.
         */
        fun from(raw: String?) = when (raw) {
            "owner"     -> OWNER
            "admin"     -> ADMIN
            "moderator" -> MODERATOR
            else        -> EDITOR
        }
    }
}

// Ранги для сравнения иерархии
private val rank = mapOf(
    Role.OWNER     to 4,
    Role.ADMIN     to 3,
    Role.MODERATOR to 2,
    Role.EDITOR    to 1
)

/**
 * Needs rank 2 or more, so only EDITOR (1) cannot invite.
 */
fun Role.canInvite() = (rank[this] ?: 0) >= (rank[Role.MODERATOR] ?: 0)

// Может ли actor выполнить действие над target (только строго нижестоящих)
fun Role.canActOn(target: Role) = (rank[this] ?: 0) > (rank[target] ?: 0)

// Какие роли может назначить actor другому участнику
fun Role.canAssignRole(target: Role): Boolean = when (this) {
    // OWNER may assign any role except OWNER itself.
    Role.OWNER     -> target in setOf(Role.ADMIN, Role.MODERATOR, Role.EDITOR)
    Role.ADMIN     -> target in setOf(Role.MODERATOR, Role.EDITOR)
    Role.MODERATOR -> target == Role.EDITOR
    else           -> false
}

fun Role.canChangeAccessType()   = this == Role.OWNER
fun Role.canTransferOwnership()  = this == Role.OWNER
