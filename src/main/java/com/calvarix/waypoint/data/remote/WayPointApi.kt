/*
 * Declares the backend's HTTP calls as Retrofit suspend functions, grouped by area: the signed-in
 * user, spaces and their members, invitations, categories and credits. Each call returns a
 * Retrofit Response instead of the bare body. A non-2xx status therefore comes back as a value the
 * caller must check with isSuccessful, not as an exception, while transport failures still throw.
 * Paths are relative, so they resolve against the base URL the Retrofit instance was built with,
 * and {id}-style segments are filled from the matching @Path arguments.
 */
package com.calvarix.waypoint.data.remote

import com.calvarix.waypoint.data.model.UserDto
import com.calvarix.waypoint.data.remote.dto.CategoryDto
import com.calvarix.waypoint.data.remote.dto.CreditBalanceDto
import com.calvarix.waypoint.data.remote.dto.CreditTxDto
import com.calvarix.waypoint.data.remote.dto.PointDto
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesBody
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesDto
import com.calvarix.waypoint.data.remote.dto.PurchaseBody
import com.calvarix.waypoint.data.remote.dto.PurchaseResponse
import com.calvarix.waypoint.data.remote.dto.SpaceDto
import com.calvarix.waypoint.data.remote.dto.SyncRequest
import com.calvarix.waypoint.data.remote.dto.VersionDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for the Way Point backend.
 */
interface WayPointApi {

    // ── Auth ──────────────────────────────────────────────────────────────────

    @POST("auth/login")
    suspend fun login(): Response<UserDto>

    @GET("me")
    suspend fun getMe(): Response<UserDto>

    // ── Premium features ──────────────────────────────────────────────────────

    @GET("me/premium-features")
    suspend fun getPremiumFeatures(): Response<PremiumFeaturesDto>

    /**
     * Returns the same DTO type as the GET above, so the caller gets the feature state back
     * without a second request.
     */
    @PATCH("me/premium-features")
    suspend fun updatePremiumFeatures(@Body body: PremiumFeaturesBody): Response<PremiumFeaturesDto>

    // ── Spaces ────────────────────────────────────────────────────────────────

    @GET("spaces")
    suspend fun getSpaces(): Response<List<SpaceDto>>

    /**
     * Only issues POST spaces with the whole SpaceDto; this interface does not decide whether the
     * space is created or updated.
     */
    @POST("spaces")
    suspend fun upsertSpace(@Body space: SpaceDto): Response<SpaceDto>

    /**
     * The id is encoded into the path, e.g. deleteSpace("abc") sends DELETE spaces/abc; with
     * Response<Unit> any response body is discarded.
     */
    @DELETE("spaces/{id}")
    suspend fun deleteSpace(@Path("id") id: String): Response<Unit>

    @GET("spaces/{id}/points")
    suspend fun getSpacePoints(@Path("id") spaceId: String): Response<List<PointDto>>

    /**
     * The untyped Map<String, Any> result leaves values as whatever the JSON converter produced,
     * so callers must cast them.
     */
    @POST("spaces/{id}/sync")
    suspend fun syncPoints(
        @Path("id") spaceId: String,
        @Body request: SyncRequest
    ): Response<Map<String, Any>>

    @GET("spaces/{id}/members")
    suspend fun getSpaceMembers(@Path("id") spaceId: String): Response<SpaceMembersResponseDto>

    @POST("spaces/{id}/leave")
    suspend fun leaveSpace(@Path("id") spaceId: String): Response<Map<String, Any>>

    /**
     * Map bodies like this one are free-form: keys come from the caller and are not checked here,
     * so a misspelled key reaches the server unchanged.
     */
    @POST("spaces/{id}/invite-by-email")
    suspend fun inviteByEmail(
        @Path("id") spaceId: String,
        @Body body: Map<String, String>
    ): Response<Map<String, Boolean>>

    /**
     * A separate public path from the member-facing spaces/{id} and spaces/{id}/points calls.
     */
    @GET("spaces/{id}/public")
    suspend fun getPublicSpace(@Path("id") spaceId: String): Response<SpaceDto>

    @GET("spaces/{id}/public-points")
    suspend fun getPublicPoints(@Path("id") spaceId: String): Response<List<PointDto>>

    @POST("spaces/{id}/transfer-ownership")
    suspend fun transferOwnership(
        @Path("id") spaceId: String,
        @Body body: Map<String, String>
    ): Response<Map<String, Boolean>>

    @POST("spaces/{id}/visit")
    suspend fun recordVisit(@Path("id") spaceId: String): Response<Map<String, Boolean>>

    @PATCH("spaces/{id}/category")
    suspend fun setSpaceCategory(
        @Path("id") spaceId: String,
        @Body body: Map<String, String>
    ): Response<Map<String, Boolean>>

    /**
     * Map<String, Double> forces every body value to be a Double at compile time, though key names
     * stay free-form; clearMyLocation below deletes this same path.
     */
    @PUT("spaces/{id}/my-location")
    suspend fun updateMyLocation(
        @Path("id") spaceId: String,
        @Body body: Map<String, Double>
    ): Response<Unit>

    @GET("spaces/{id}/member-locations")
    suspend fun getMemberLocations(@Path("id") spaceId: String): Response<List<MemberLocationDto>>

    @DELETE("spaces/{id}/my-location")
    suspend fun clearMyLocation(@Path("id") spaceId: String): Response<Unit>

    /**
     * Both path parameters are substituted by name, e.g. space "s1" and user "u2" give PATCH
     * spaces/s1/members/u2/role.
     */
    @PATCH("spaces/{id}/members/{userId}/role")
    suspend fun changeMemberRole(
        @Path("id") spaceId: String,
        @Path("userId") userId: String,
        @Body body: Map<String, String>
    ): Response<Map<String, Boolean>>

    @DELETE("spaces/{id}/members/{userId}")
    suspend fun removeMember(
        @Path("id") spaceId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    /**
     * Revokes by token under a space path, unlike the token-only invitations/{token} endpoints
     * below.
     */
    @DELETE("spaces/{id}/invitations/{token}")
    suspend fun revokeInvitation(
        @Path("id") spaceId: String,
        @Path("token") token: String
    ): Response<Unit>

    // ── Invitations ────────────────────────────────────────────────────────────

    @GET("invitations/{token}")
    suspend fun getInvitation(@Path("token") inviteToken: String): Response<InvitationDetailDto>

    /**
     * Accept and decline post to sibling paths of getInvitation, using the same token.
     */
    @POST("invitations/{token}/accept")
    suspend fun acceptInvitation(@Path("token") inviteToken: String): Response<Map<String, Boolean>>

    @POST("invitations/{token}/decline")
    suspend fun declineInvitation(@Path("token") inviteToken: String): Response<Map<String, Boolean>>

    /**
     * Query parameters are appended in declaration order, e.g. lat 48.85, lon 2.35 and radiusKm 10
     * give spaces/public-nearby?lat=48.85&lon=2.35&radius_km=10; radius is an Int, so fractional
     * distances can't be sent.
     */
    @GET("spaces/public-nearby")
    suspend fun getPublicNearby(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radius_km") radiusKm: Int
    ): Response<List<SpaceDto>>

    // ── Categories ────────────────────────────────────────────────────────────

    @GET("categories")
    suspend fun getCategories(): Response<List<CategoryDto>>

    /**
     * The result maps string keys to lists of strings; this interface does not define what the
     * keys hold.
     */
    @GET("category-point-icons")
    suspend fun getCategoryPointIcons(): Response<Map<String, List<String>>>

    // ── Official ──────────────────────────────────────────────────────────────

    @POST("me/request-official")
    suspend fun requestOfficial(): Response<Map<String, Boolean>>

    // ── Social account ────────────────────────────────────────────────────────

    @POST("me/request-social")
    suspend fun requestSocial(): Response<Map<String, Boolean>>

    // ── Avatar ────────────────────────────────────────────────────────────────

    @PUT("me/avatar")
    suspend fun updateAvatar(@Body body: Map<String, String>): Response<Unit>

    // ── FCM token ─────────────────────────────────────────────────────────────

    @PUT("me/fcm-token")
    suspend fun registerFcmToken(@Body body: Map<String, String>): Response<Unit>

    // ── Account ───────────────────────────────────────────────────────────────

    @DELETE("me")
    suspend fun deleteAccount(): Response<Unit>

    // ── In-app invitations ────────────────────────────────────────────────────

    @GET("me/invitations")
    suspend fun getMyInvitations(): Response<List<InvitationDetailDto>>

    // ── Bug reports ────────────────────────────────────────────────────────────

    @POST("bug-reports")
    suspend fun submitBugReport(@Body body: BugReportRequestDto): Response<Map<String, String>>

    // ── Version ────────────────────────────────────────────────────────────────

    @GET("version")
    suspend fun getLatestVersion(): Response<VersionDto>

    // ── Credits ────────────────────────────────────────────────────────────────

    @GET("me/credits")
    suspend fun getCredits(): Response<CreditBalanceDto>

    /**
     * This interface sends no paging parameters, so the call takes whatever list the server
     * returns in one response.
     */
    @GET("me/credits/history")
    suspend fun getCreditHistory(): Response<List<CreditTxDto>>

    /**
     * Returns a PurchaseResponse; the balance itself is read separately through getCredits.
     */
    @POST("me/credits/purchase")
    suspend fun reportPurchase(@Body body: PurchaseBody): Response<PurchaseResponse>
}
