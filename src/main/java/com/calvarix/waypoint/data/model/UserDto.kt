package com.calvarix.waypoint.data.model

// ── Пользователь ─────────────────────────────────────────────────────────────

data class UserDto(
    val id: String,
    val firebaseUid: String,
    val displayName: String?,
    val email: String?,
    val accountTypes: List<String> = emptyList(),
    val avatarUrl: String? = null
)
