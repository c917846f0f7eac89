package com.calvarix.waypoint.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.calvarix.waypoint.data.remote.BugReportRequestDto
import com.calvarix.waypoint.data.remote.WayPointApi
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

/**
 * Repository do wysyłki raportów bugów.
 *
 * Flow:
 * 1. Jeśli user dołączył screenshot -> upload PNG do Firebase Storage
 *    (folder bug-reports/). Upload bez logowania nie zadziała - bezwzględnie
 *    wymagamy zalogowanego użytkownika.
 * 2. Po otrzymaniu URL (lub jeśli screenshotu nie było) -> wysyłka raportu do API
 *    z tekstem, url(em) screenshota i diag info.
 */
@Singleton
class BugReportRepository @Inject constructor(
    private val api: WayPointApi
) {

    /**
     * Uploaduje PNG bytes do Firebase Storage i zwraca publiczny download URL.
     * Zwraca null gdy brak zalogowanego usera lub upload się wywrócił.
     */
    suspend fun uploadScreenshot(pngBytes: ByteArray): String? {
        val user = FirebaseAuth.getInstance().currentUser ?: return null
        val uid = user.uid ?: return null
        // The uid prefix plus a random UUID gives each upload its own object name, so repeated
        // reports from the same user never overwrite each other.
        val filename = "${uid}_${UUID.randomUUID()}.png"
        return try {
            val storage = FirebaseStorage.getInstance()
            val ref = storage.reference.child("bug-reports/$filename")
            ref.putBytes(pngBytes).await()
            // The download URL is requested only after putBytes has finished, so it points at an
            // object that already exists.
            ref.downloadUrl.await().toString()
        } catch (e: Exception) {
            // Any failure in the upload or the URL lookup ends up here as null, and the report can
            // still be sent without a screenshot.
            Log.e("WP_BUG", "uploadScreenshot failed: ${e.message}", e)
            null
        }
    }

    /**
     * Wysyła raport do backendu. Zwraca true gdy odpowiedź była udana.
     */
    suspend fun submit(
        text: String,
        screenshotUrl: String?,
        route: String?,
        appVersion: String,
        deviceModel: String,
        androidVersion: String
    ): Boolean {
        return try {
            val body = BugReportRequestDto(
                text = text,
                screenshotUrl = screenshotUrl,
                route = route,
                appVersion = appVersion,
                deviceModel = deviceModel,
                androidVersion = androidVersion
            )
            val res = api.submitBugReport(body)
            if (!res.isSuccessful) {
                val code = res.code()
                val err = res.errorBody()?.string()
                Log.e("WP_BUG", "submit failed code=$code body=$err")
            }
            res.isSuccessful
        } catch (e: Exception) {
            // An exception and a non-2xx response both come back as false, so callers have one
            // failure signal.
            Log.e("WP_BUG", "submit exception: ${e.message}", e)
            false
        }
    }
}
