// Stand-in for the Firebase Auth SDK (not served here): Google credentials and profile changes.
package com.google.firebase.auth

import com.calvarix.waypoint.stubs.StubToken
import com.calvarix.waypoint.stubs.StubToken.text

/** The email and name read from a Google ID token of the identity stand-in. */
class AuthCredential internal constructor(internal val email: String, internal val name: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        // Ignores accessToken and decodes the ID token now; Firebase keeps both unparsed for
        // sign-in to check.
        val claims = StubToken.decode(idToken)
        val email = claims?.text("email") ?: throw IllegalArgumentException("Not a Google ID token")
        return AuthCredential(email, claims.text("name"))
    }
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null

        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName }

        fun build() = UserProfileChangeRequest(displayName)
    }
}
