/*
 * Holds one sharing member's identity, role and two avatar gradient colors.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.ui.graphics.Color
import com.calvarix.waypoint.data.model.Role

data class SharingMember(
    val userId: String,
    val initial: String,
    val name: String,
    val email: String,
    val role: Role,
    val isYou: Boolean = false,
    val gradientStart: Color,
    val gradientEnd: Color,
) {
    /**
     * Computed from role on each read, so copy(role = ...) keeps it consistent.
     */
    val isOwner: Boolean get() = role == Role.OWNER
}
