/*
 * Turns Firebase Cloud Messaging pushes and token refreshes into local data updates and system
 * notifications. An incoming message is routed by its data map: an inviteToken is stored as
 * pending and shown as a tappable notification that opens MainActivity with a waypoint invitation
 * URI; a type plus spaceId pair triggers a backend sync and, unless the user turned it off, a
 * generic notification; otherwise a notification payload with both title and body is shown. Every
 * post goes through notify, which ensures the channel exists first. Coroutine work runs on an IO
 * scope that onDestroy cancels.
 */
package com.calvarix.waypoint.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@AndroidEntryPoint
class WayPointFirebaseMessagingService : Hilt_WayPointFirebaseMessagingService() {

    @Inject lateinit var invitationRepository: InvitationRepository
    @Inject lateinit var authRepository: AuthRepository
    @Inject lateinit var pointRepository: PointRepository
    @Inject lateinit var spaceRepository: SpaceRepository
    @Inject lateinit var settings: SettingsDataStore

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. A message's work runs to
     * the end before onMessageReceived returns (it is called off the main thread), since the
     * service may stop right after; work still running is cancelled in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Registration is launched without blocking and only happens while signed in, so a refresh
     * received while signed out is not sent from here, and a launch still pending when the service
     * is destroyed is cancelled.
     */
    override fun onNewToken(token: String) {
        scope.launch {
            if (authRepository.isSignedIn()) authRepository.registerFcmToken()
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data

        // ── Invitation ────────────────────────────────────────────────────────
        val inviteToken = data["inviteToken"]
        // Invitations take priority: a message carrying inviteToken as well as type and spaceId is
        // handled only as an invitation.
        if (inviteToken != null) {
            runBlocking(scope.coroutineContext) {
                invitationRepository.addPendingToken(inviteToken)
                showInvitationNotification(inviteToken)
            }
            return
        }

        // ── Real-time event ───────────────────────────────────────────────────
        val type = data["type"]
        val spaceIdStr = data["spaceId"]
        // Both keys must be present; a message with only one of them falls through to the
        // notification payload branch.
        if (type != null && spaceIdStr != null) {
            handleRealtimeEvent(type, spaceIdStr)
            return
        }

        // ── Notification payload (fallback) ───────────────────────────────────
        message.notification?.let { n ->
            if (n.title != null && n.body != null) showGenericNotification(n.title!!, n.body!!)
        }
    }

    private fun handleRealtimeEvent(type: String, spaceIdStr: String) {
        // A spaceId that is not a valid UUID drops the event silently, with no sync and no
        // notification.
        val spaceId = runCatching { UUID.fromString(spaceIdStr) }.getOrNull() ?: return
        runBlocking(scope.coroutineContext) {
            // Fetch fresh data from backend
            when (type) {
                "points_changed" -> pointRepository.syncSpaceFromBackend(spaceId)
                "space_changed", "members_changed" -> spaceRepository.pullFromBackend()
            }
            // Show notification if user has it enabled
            val enabled = runCatching { settings.notifSpaceChanges.first() }.getOrDefault(true)
            // If reading the preference throws, the event counts as enabled and the notification
            // is still shown.
            if (!enabled) return@runBlocking
            // An unknown type skips the sync above and, through the else branch, shows nothing.
            val (title, body) = when (type) {
                "points_changed"  -> "WayPoint" to "Zmiana punktów w Twojej przestrzeni"
                "space_changed"   -> "WayPoint" to "Zmiana w Twojej przestrzeni"
                "members_changed" -> "WayPoint" to "Zmiana składu członków przestrzeni"
                else -> return@runBlocking
            }
            showGenericNotification(title, body)
        }
    }

    private fun showInvitationNotification(inviteToken: String) {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            data = Uri.parse("waypoint://invitation?token=$inviteToken")
        }
        // Using the token's hash as request code gives each invitation its own PendingIntent, so
        // tapping one notification opens its own token rather than the latest one.
        val pi = PendingIntent.getActivity(
            this, inviteToken.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The notification id matches the request code, so a repeated push for the same token
        // replaces the earlier notification instead of stacking.
        notify(
            id = inviteToken.hashCode(),
            title = getString(R.string.notification_invite_title),
            body = getString(R.string.notification_invite_body),
            pendingIntent = pi
        )
    }

    /**
     * The id comes from the title, and every real-time event uses the title "WayPoint", so a new
     * space, points or members notification replaces the previous one.
     */
    fun showGenericNotification(title: String, body: String) {
        notify(
            id = title.hashCode(),
            title = title,
            body = body,
            pendingIntent = null
        )
    }

    private fun notify(id: Int, title: String, body: String, pendingIntent: PendingIntent?) {
        val nm = getSystemService(NotificationManager::class.java)!!
        // Creating a channel that already exists with this ID is allowed, so calling this before
        // every post is harmless.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH)
        )
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
        // Generic notifications have no content intent, so tapping one only dismisses it through
        // auto-cancel.
        if (pendingIntent != null) builder.setContentIntent(pendingIntent)
        nm.notify(id, builder.build())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any coroutine still running, such as a pending token registration.
        scope.cancel()
    }

    companion object {
        private const val CHANNEL_ID = "waypoint_notifications"
    }
}
