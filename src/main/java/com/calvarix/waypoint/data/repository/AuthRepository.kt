/*
 * Wraps Firebase authentication for the app, keeping either an anonymous or a Google-backed
 * Firebase user and logging that user into the backend API. ensureSignedIn creates an anonymous
 * user when none exists. signInWithGoogle later links that user to a Google credential, or
 * replaces it, and checks that an ID token can be fetched before calling the API login. The one
 * FirebaseAuth instance is the state read by all methods except registerFcmToken. Firebase and API
 * calls run on the IO dispatcher.
 */
package com.calvarix.waypoint.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.calvarix.waypoint.data.model.UserDto
import com.calvarix.waypoint.data.remote.WayPointApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@Singleton
class AuthRepository @Inject constructor(
    private val api: WayPointApi
) {
    private val firebaseAuth = FirebaseAuth.getInstance()

    fun isSignedIn() = firebaseAuth.currentUser != null

    fun isAnonymous() = firebaseAuth.currentUser?.isAnonymous ?: false

    /**
     * True only when a user exists and is not anonymous; with no user the null comparison yields
     * false.
     */
    fun hasRealAccount() = firebaseAuth.currentUser?.let { !it.isAnonymous } == true

    suspend fun ensureSignedIn() = withContext(Dispatchers.IO) {
        if (firebaseAuth.currentUser == null) {
            try {
                firebaseAuth.signInAnonymously().await()
            } catch (_: Exception) {
                // Anonymous sign-in failure is ignored
            }
        }
    }

    fun currentDisplayName(): String? = firebaseAuth.currentUser?.displayName

    suspend fun getIdToken(forceRefresh: Boolean = false): String? = withContext(Dispatchers.IO) {
        val user = firebaseAuth.currentUser ?: return@withContext null
        // Without forceRefresh Firebase may hand back a cached token; a null result gives null.
        user.getIdToken(forceRefresh).await()?.token
    }

    suspend fun signInWithGoogle(googleIdToken: String): Result<UserDto> = withContext(Dispatchers.IO) {
        try {
            val credential = GoogleAuthProvider.getCredential(googleIdToken, null)
            // Link anonymous account with Google credential
            val anonymousUser = firebaseAuth.currentUser?.takeIf { it.isAnonymous }
            // Linking keeps the anonymous user's uid; if it throws, plain sign-in switches to the
            // Google account instead.
            if (anonymousUser != null) {
                try {
                    anonymousUser.linkWithCredential(credential).await()
                } catch (_: Exception) {
                    // Linking failed — fall back to plain sign-in
                    firebaseAuth.signInWithCredential(credential).await()
                }
            } else {
                firebaseAuth.signInWithCredential(credential).await()
            }

            // The token value is discarded; this only checks that one can be obtained before the
            // API login.
            getIdToken() ?: return@withContext Result.failure(Exception("Nie udało się uzyskać tokenu"))

            val response = api.login()
            if (response.isSuccessful) {
                // A null body makes !! throw, which the outer catch turns into a failure Result.
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Błąd logowania: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun registerFcmToken(): Unit = withContext(Dispatchers.IO) {
        try {
            val fcmToken = FirebaseMessaging.getInstance().token.await()
            api.registerFcmToken(mapOf("token" to fcmToken))
        } catch (_: Exception) { /* FCM token registration is best-effort */ }
    }

    fun signOut() {
        // Only clears the local Firebase session; the backend is not called.
        firebaseAuth.signOut()
    }
}
