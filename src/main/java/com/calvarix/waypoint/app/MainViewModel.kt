/*
 * Checks the server for a newer build, decides whether an update banner should show, and downloads
 * the APK on request. init runs checkForUpdate, which fills latestVersion and also updateAvailable
 * unless that version was dismissed in shared preferences. downloadUpdate needs updateAvailable
 * set; it streams the file into the cache, reports progress, emits the file on apkReady and then
 * calls dismissUpdate. requestUpdateFromSettings clears the stored dismissal and shows
 * latestVersion in the banner again.
 */
package com.calvarix.waypoint.app

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.repository.PremiumRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * This preferences file and key hold the last dismissed version; dismissUpdate writes it,
 * checkForUpdate reads it and requestUpdateFromSettings removes it.
 */
private const val PREFS_UPDATE = "waypoint_update_prefs"

private const val KEY_DISMISSED_VERSION = "pref_dismissed_update"

@HiltViewModel
class MainViewModel @Inject constructor(
    private val premiumRepo: PremiumRepository,
    private val api: WayPointApi,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Non-null means the banner shows this version; it is set only for a newer version that was
     * not dismissed.
     */
    private val _updateAvailable = MutableStateFlow<String?>(null)
    val updateAvailable: StateFlow<String?> = _updateAvailable

    /**
     * Holds the newer server version even when it was dismissed, so Settings can offer it again.
     */
    private val _latestVersion = MutableStateFlow<String?>(null)
    val latestVersion: StateFlow<String?> = _latestVersion

    // state pobierania aktualizacji: null=nic nie leci, 0..1=postęp, 1f=gotowe
    private val _downloadProgress = MutableStateFlow<Float?>(null)
    val downloadProgress: StateFlow<Float?> = _downloadProgress
    private val _updateError = MutableStateFlow<String?>(null)
    val updateError: StateFlow<String?> = _updateError

    // one-shot: pobrany APK gotowy do instalatora systemowego
    private val _apkReady = MutableSharedFlow<java.io.File>(extraBufferCapacity = 1)
    /**
     * With no replay, a file emitted while nothing collects is not delivered later; the buffer of
     * one lets emit return without waiting for a slow collector.
     */
    val apkReady: SharedFlow<java.io.File> = _apkReady

    init { checkForUpdate() }

    /**
     * The update stays hidden until the server reports a version string different from the stored
     * one.
     */
    fun dismissUpdate(version: String) {
        context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE)
            .edit().putString(KEY_DISMISSED_VERSION, version).apply()
        _updateAvailable.value = null
        _downloadProgress.value = null
        _updateError.value = null
    }

    /** Pobiera najnowszy APK i oddaje do instalatora. */
    fun downloadUpdate() {
        // The version is captured before launching, so the dismissal after success records the
        // version the download started for.
        val version = _updateAvailable.value ?: return
        viewModelScope.launch {
            _updateError.value = null
            try {
                _downloadProgress.value = 0f
                val apk = withContext(Dispatchers.IO) {
                    val dir = java.io.File(context.cacheDir, "update").apply { mkdirs() }
                    // The fixed name means each download overwrites the previous file.
                    val file = java.io.File(dir, "waypoint-latest.apk")
                    val client = okhttp3.OkHttpClient.Builder()
                        .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .callTimeout(180, java.util.concurrent.TimeUnit.SECONDS)
                        .build()
                    val req = okhttp3.Request.Builder()
                        // The system property waypoint.update.url points the download elsewhere,
                        // such as the local backend stand-in.
                        .url(System.getProperty("waypoint.update.url", "https://updates.example/download")).build()
                    // A non-2xx code or a missing body throws, and the catch below turns that into
                    // updateError with progress reset to null.
                    client.newCall(req).execute().use { resp ->
                        if (!resp.isSuccessful) throw Exception("HTTP ${resp.code}")
                        val body = resp.body ?: throw Exception("puste body")
                        val total = body.contentLength() // -1 gdy nieznane
                        var done = 0L
                        file.outputStream().use { out ->
                            body.byteStream().use { input ->
                                val buf = ByteArray(8 * 1024)
                                while (true) {
                                    val n = input.read(buf); if (n == -1) break
                                    out.write(buf, 0, n)
                                    done += n
                                    // For example, with total 4,000,000 and done 1,000,000,
                                    // progress becomes 0.25; when the length is unknown (-1) or 0,
                                    // progress stays at 0 until it is set to 1f after the loop.
                                    if (total > 0) _downloadProgress.value = done.toFloat() / total
                                }
                            }
                        }
                    }
                    file
                }
                _downloadProgress.value = 1f
                _apkReady.emit(apk)
                // dismissUpdate also sets progress back to null, so the 1f value lasts only until
                // this call.
                dismissUpdate(version) // schowaj baner po sukcesie
            } catch (e: Exception) {
                _downloadProgress.value = null
                _updateError.value = "Nie udało się pobrać aktualizacji. Sprawdź internet i spróbuj ponownie."
            }
        }
    }

    fun checkForUpdate() {
        viewModelScope.launch {
            try {
                val resp = api.getLatestVersion()
                // A failed response, a missing body or a missing version leaves the existing flows
                // unchanged.
                if (!resp.isSuccessful) return@launch
                val version = resp.body()?.version ?: return@launch
                // The server string is compared with the fixed string "T.186" using the same
                // parsing: "T.190" gives 190 > 186 and continues, while "T.186" or a malformed
                // string clears both flows.
                if (!isServerVersionNewer(version, "T.186")) { _latestVersion.value = null; _updateAvailable.value = null; return@launch }
                _latestVersion.value = version
                val prefs = context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE)
                val dismissed = prefs.getString(KEY_DISMISSED_VERSION, null)
                if (dismissed != version) _updateAvailable.value = version
            } catch (_: Exception) {
                // offline-safe
            }
        }
    }

    /** Format T.{index} – porównaj indeksy po kropce. Zwraca true gdy server > local. */
    private fun isServerVersionNewer(serverVersion: String, localVersion: String): Boolean {
        val si = parseVersionIndex(serverVersion) ?: return false
        val li = parseVersionIndex(localVersion) ?: return true  // brak wersji lokalnej → pokaż banner
        return si > li
    }

    private fun parseVersionIndex(v: String): Int? {
        val parts = v.split(".")
        // Only the first and last dot-separated parts count: "T.1.5" gives 5, "V.3" gives null,
        // and "T." gives null because the empty last part does not parse.
        if (parts.firstOrNull() != "T") return null
        return parts.lastOrNull()?.toIntOrNull()
    }

    /** Wyznacz wersję i pokaż banner update z Ustawień (obchodzi dismissed flag). */
    fun requestUpdateFromSettings() {
        // Removing the key means a later checkForUpdate will also show this version, since nothing
        // counts as dismissed.
        val version = _latestVersion.value ?: return  // null = brak znanej nowszej wersji — ignoruj
        context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE)
            .edit().remove(KEY_DISMISSED_VERSION).apply()
        _updateAvailable.value = version
    }

}
