// Stand-in for the Google identity service behind androidx.credentials (Google Play services' sign-in
// is not here). The library finds StubGoogleIdentityProvider through the meta-data of
// StubGoogleIdentityService in AndroidManifest.xml: its way below API 34, and on API 34+ when the
// framework credential service is missing. Robolectric (sdk 35) serves that framework service as a
// binder that never answers, so a test or the start command first calls
// ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false) (reset after each
// test). A GetGoogleIdOption is answered with a GoogleIdTokenCredential (the real googleid class) for
// StubGoogleIdentity.account, whose ID token is StubToken with {"email", "name"}.
package com.calvarix.waypoint.stubs

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor

object StubGoogleIdentity {
    class Account(val email: String, val name: String?)

    /** The Google account on this "device"; a test may set another one, or null for none. */
    @Volatile
    var account: Account? = Account("test.user@example.com", "Test User")

    fun idToken(account: Account): String = StubToken.encode(linkedMapOf("email" to account.email, "name" to account.name))
}

/** Holds the provider's meta-data in the manifest; it is never bound. */
class StubGoogleIdentityService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

class StubGoogleIdentityProvider(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = StubGoogleIdentity.account
        val wantsGoogleId = request.credentialOptions.any {
            it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        }
        // The option's server client id and nonce are never read and the cancellation signal is
        // ignored, whereas Google's provider issues a signed JWT for that client id and honours
        // cancellation.
        executor.execute {
            if (account == null || !wantsGoogleId) {
                callback.onError(NoCredentialException("No Google account for this request"))
            } else {
                val credential = GoogleIdTokenCredential.Builder()
                    .setId(account.email)
                    .setIdToken(StubGoogleIdentity.idToken(account))
                    .setDisplayName(account.name)
                    .build()
                callback.onResult(GetCredentialResponse(credential))
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        // Every create request fails here, while the Play services provider can save passwords and
        // passkeys.
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Not supported by the stand-in")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
