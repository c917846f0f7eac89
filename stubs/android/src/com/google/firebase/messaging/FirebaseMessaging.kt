// Stand-in for the Firebase Cloud Messaging SDK (not served here), with only what WayPoint calls:
// the service base class, the message type (tests build one with its constructor) and a token that
// stays the same for the life of the process.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A new random value at every process start; Firebase keeps one token across launches until it
     * is rotated.
     */
    private val stableToken = "stub-fcm-" + UUID.randomUUID()

    val token: Task<String> get() = Tasks.forResult(stableToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    final override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null,
) {
    class Notification(val title: String?, val body: String?)
}
