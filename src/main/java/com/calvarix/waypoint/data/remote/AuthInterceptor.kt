package com.calvarix.waypoint.data.remote

import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Attaches the current Firebase ID token to each request.
 * Logs debug-level info to diagnose whether a signed-in user was available.
 */
class AuthInterceptor : Interceptor {

    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    override fun intercept(chain: Interceptor.Chain): Response {
        val user = auth.currentUser

        // Debug logging to diagnose why the Authorization header may be missing
        run {
            val urlStr = chain.request().url.toString()
            val uid = user?.uid
            Log.d("WP_AUTH", "intercept url=$urlStr currentUser=$user uid=$uid")
        }

        // No user -> send request unauthenticated
        if (user == null) {
            return chain.proceed(chain.request())
        }

        val token: String? = try {
            // Tasks.await blocks this thread until the task ends; false returns the cached token
            // unless it has expired.
            Tasks.await(user.getIdToken(false))?.token
        } catch (e: Exception) {
            Log.e("WP_AUTH", "getIdToken exception: ${e.message}")
            null
        }

        if (token == null) {
            // No token available — send request as-is
            return chain.proceed(chain.request())
        }

        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        val builder = chain.request().newBuilder()
            .header("Authorization", "Bearer $token")

        return chain.proceed(builder.build())
    }
}
