package com.calvarix.waypoint.stubs.server

// The JSON shapes of the backend stand-in. They mirror the app's DTOs (data/remote, data/remote/dto,
// data/model/UserDto) field by field, Gson default naming, without using the app's classes.
// Incoming bodies have nullable fields: Gson leaves absent fields null, and the server checks them.

data class UserJson(
    val id: String,
    val firebaseUid: String,
    val displayName: String?,
    val email: String?,
    val accountTypes: List<String>,
    val avatarUrl: String?,
)

data class SpaceJson(
    val id: String?,
    val name: String?,
    val emoji: String?,
    val accessType: String?,
    val categoryId: String? = null,
    val memberCount: Int? = null,
    val parentSpaceId: String? = null,
)

data class PointJson(
    val id: String?,
    val name: String?,
    val emoji: String?,
    val latitude: Double?,
    val longitude: Double?,
    val savedAtMs: Long?,
)

data class SyncRequestJson(val points: List<PointJson>?)

data class SpaceMemberJson(
    val userId: String,
    val displayName: String,
    val email: String?,
    val role: String,
    val initial: String,
)

data class PendingInviteJson(val token: String, val inviteeEmail: String?, val sentAtMs: Long, val role: String)

data class SpaceMembersJson(val members: List<SpaceMemberJson>, val pending: List<PendingInviteJson>)

data class InvitationDetailJson(
    val token: String,
    val spaceId: String,
    val spaceName: String,
    val spaceEmoji: String?,
    val inviterName: String?,
    val status: String,
    val role: String,
)

data class MemberLocationJson(
    val userId: String,
    val displayName: String,
    val initial: String?,
    val avatarColor: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val updatedAt: Long?,
)

data class CategoryJson(val id: String, val name: String, val emoji: String, val sortOrder: Int)

/** The data file stubs/server/resources/backend/categories.json. */
data class CategoryData(val categories: List<CategoryJson>, val pointIcons: Map<String, List<String>>)

data class CreditBalanceJson(
    val balance: Int,
    val dailyFeatureBurn: Int,
    val isVip: Boolean,
    val isSocial: Boolean,
    val dailyGuestEstimate: Int,
)

data class CreditTxJson(val amount: Int, val kind: String, val createdAtMs: Long)

data class PremiumFeaturesJson(val extraColumn: Boolean?, val extraRow: Boolean?, val extraSatelliteMap: Boolean?)

data class PurchaseJson(val purchaseToken: String?, val productId: String?)

data class PurchaseResponseJson(val balance: Int, val added: Int)

data class BugReportJson(
    val text: String?,
    val screenshotUrl: String?,
    val route: String?,
    val appVersion: String?,
    val deviceModel: String?,
    val androidVersion: String?,
)

data class VersionJson(val version: String)

/** The claims inside a stand-in ID token: "stub." + base64url(JSON of this). */
data class TokenClaims(val uid: String?, val email: String?, val name: String?, val anonymous: Boolean?)
