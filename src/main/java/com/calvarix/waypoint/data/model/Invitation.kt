/*
 * Immutable invitation record; role defaults to EDITOR, the lowest rank, when none is given.
 */
package com.calvarix.waypoint.data.model

data class Invitation(
    val id: String,
    val inviterName: String,
    val inviterInitial: String,
    val spaceEmoji: String,
    val spaceName: String,
    val accessType: AccessType,
    val role: Role = Role.EDITOR,
)
