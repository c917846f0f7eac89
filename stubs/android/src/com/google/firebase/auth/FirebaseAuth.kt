// Stand-in for the Firebase Auth SDK (not served here), with only what WayPoint calls. Users are
// local to the process: anonymous sign-in makes a new uid; a Google credential (an ID token from
// the Google identity stand-in) gives the user of its email, the same uid for the same email.
// ID tokens: StubToken with {"uid", "email", "name", "anonymous"}, which the backend stand-in reads.
package com.google.firebase.auth

import com.calvarix.waypoint.stubs.StubToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Google users by email: one uid per email for the life of the process. */
    internal val usersByEmail = HashMap<String, FirebaseUser>()

    /**
     * A new anonymous uid is made on every call, unlike Firebase, which returns the anonymous user
     * already signed in; the task also yields the user, where Firebase yields an AuthResult.
     */
    fun signInAnonymously(): Task<FirebaseUser> {
        val user = FirebaseUser(UUID.randomUUID().toString(), isAnonymous = true)
        currentUser = user
        return Tasks.forResult(user)
    }

    fun signInWithCredential(credential: AuthCredential): Task<FirebaseUser> = synchronized(this) {
        val user = usersByEmail.getOrPut(credential.email) {
            FirebaseUser(UUID.randomUUID().toString(), isAnonymous = false,
                email = credential.email, displayName = credential.name)
        }
        currentUser = user
        Tasks.forResult(user)
    }

    fun signOut() {
        currentUser = null
    }

    internal fun forget(user: FirebaseUser) = synchronized(this) {
        usersByEmail.values.remove(user)
        if (currentUser === user) currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor(
    val uid: String,
    isAnonymous: Boolean,
    email: String? = null,
    displayName: String? = null,
) {
    @Volatile var isAnonymous: Boolean = isAnonymous
        private set
    @Volatile var email: String? = email
        private set
    @Volatile var displayName: String? = displayName
        private set

    /**
     * forceRefresh is ignored and the token carries no expiry, unlike Firebase ID tokens, which
     * expire.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(
        GetTokenResult(StubToken.encode(linkedMapOf(
            "uid" to uid, "email" to email, "name" to displayName, "anonymous" to isAnonymous,
        ))),
    )

    /** Keeps the uid; fails if the credential's email already belongs to another user. */
    fun linkWithCredential(credential: AuthCredential): Task<FirebaseUser> {
        val auth = FirebaseAuth.getInstance()
        synchronized(auth) {
            val owner = auth.usersByEmail[credential.email]
            if (owner != null && owner !== this) {
                // Firebase fails here with FirebaseAuthUserCollisionException rather than
                // IllegalStateException.
                return Tasks.forException(
                    IllegalStateException("This credential is already associated with a different user account."),
                )
            }
            isAnonymous = false
            email = credential.email
            if (displayName == null) displayName = credential.name
            auth.usersByEmail[credential.email] = this
        }
        return Tasks.forResult(this)
    }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        FirebaseAuth.getInstance().forget(this)
        return Tasks.forResult(null)
    }
}

class GetTokenResult internal constructor(val token: String?)
