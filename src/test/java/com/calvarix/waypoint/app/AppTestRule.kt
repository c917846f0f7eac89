/*
 * JUnit rule for the app tests. before starts BackendStandIn on the port from the
 * waypoint.backend.url system property, signs FirebaseAuth out and marks the credential service
 * unavailable; after stops the server. call lets a test act as another client of the same user
 * against that server, using a BackendStandIn token built from the uid and email.
 */
package com.calvarix.waypoint.app

import android.content.Context
import com.calvarix.waypoint.stubs.server.BackendStandIn
import com.google.firebase.auth.FirebaseAuth
import java.net.URI
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowServiceManager

/** The backend stand-in on the port of the app's backend URL setting (set by the build for tests). */
fun startBackend(): BackendStandIn = BackendStandIn.start(URI(System.getProperty("waypoint.backend.url")).port)

/**
 * Starts the backend stand-in and points the app at it before the activity starts; signs the
 * process out so each test begins as a new guest.
 */
class AppTestRule : ExternalResource() {
    // Assigned in before(), so reading it before the rule has run throws
    // UninitializedPropertyAccessException.
    lateinit var backend: BackendStandIn

    override fun before() {
        backend = startBackend()
        FirebaseAuth.getInstance().signOut()
        // Robolectric's framework credential service never answers; the library then uses the
        // identity stand-in named in the manifest.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    }

    override fun after() = backend.stop()

    /** Calls the stand-in as the given user, as another device of that user would. */
    fun call(method: String, path: String, uid: String, email: String, json: String? = null): String {
        // The third token argument is the part of the email before '@', or the whole string when
        // there is no '@'.
        val token = BackendStandIn.token(uid, email, email.substringBefore('@'))
        // A null json sends no body, which suits GET; OkHttp rejects a null body for methods such
        // as POST or PUT.
        val body = json?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(backend.url + path).header("Authorization", "Bearer $token")
            .method(method, body).build()
        // Uses a new client for each call. use closes the response, and the body is returned as
        // text whatever the status code.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }
}
