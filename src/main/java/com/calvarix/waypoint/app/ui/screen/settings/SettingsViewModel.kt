/*
 * Backs the settings screen with account facts, preferences and a data export. Auth values are
 * read again on each property access, so they are not reactive. Theme, avatar and notification
 * preferences mirror SettingsDataStore as StateFlows started eagerly in viewModelScope. Setters
 * only launch a write to the store, and the UI sees the change when the store's flow emits it.
 * Language goes through LocaleHelper instead of the store. buildExportJson takes one snapshot of
 * spaces and points and writes them as pretty-printed JSON.
 */
package com.calvarix.waypoint.app.ui.screen.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.calvarix.waypoint.app.LocaleHelper
import com.calvarix.waypoint.data.prefs.AppTheme
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.AuthRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val ctx: Context,
    private val settings: SettingsDataStore,
    private val spaceRepository: SpaceRepository,
    private val pointRepository: PointRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    // ── Auth ──────────────────────────────────────────────────────────────────
    val isSignedIn: Boolean get() = authRepository.isSignedIn()
    /**
     * Like the other auth getters, this asks the repository again on every read rather than
     * caching a value.
     */
    val hasRealAccount: Boolean get() = authRepository.hasRealAccount()
    /**
     * A missing display name becomes an empty string, so callers never get null.
     */
    val displayName: String get() = authRepository.currentDisplayName() ?: ""
    /**
     * Reads the FirebaseAuth singleton directly, bypassing authRepository; this is empty when no
     * user is signed in or the user has no email.
     */
    val email: String get() = FirebaseAuth.getInstance().currentUser?.email ?: ""

    // ── Theme / Language ──────────────────────────────────────────────────────
    val theme: StateFlow<AppTheme> = settings.theme
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppTheme.SYSTEM)

    /**
     * Holds null until the store's first emission; Eagerly keeps collecting from construction
     * until the ViewModel is cleared.
     */
    val avatarUri: StateFlow<String?> = settings.avatarUri
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Uses the application context injected at construction.
     */
    fun getLanguage(): String = LocaleHelper.getLanguage(ctx)

    fun setLanguage(language: String) = LocaleHelper.setLanguage(ctx, language)

    /**
     * Returns the launched Job; the theme StateFlow updates only after the store emits the saved
     * value.
     */
    fun setTheme(theme: AppTheme) = viewModelScope.launch {
        settings.setTheme(theme)
    }

    // ── Notifications ─────────────────────────────────────────────────────────
    val notifInvitations: StateFlow<Boolean> = settings.notifInvitations
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * These initial values show only until the store's first emission, and friend updates alone
     * start false.
     */
    val notifWeakGps: StateFlow<Boolean> = settings.notifWeakGps
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val notifFriendUpdates: StateFlow<Boolean> = settings.notifFriendUpdates
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val notifSpaceChanges: StateFlow<Boolean> = settings.notifSpaceChanges
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Each setter starts its own coroutine and returns at once without waiting for the write.
     */
    fun setNotifInvitations(v: Boolean) = viewModelScope.launch { settings.setNotifInvitations(v) }
    fun setNotifWeakGps(v: Boolean) = viewModelScope.launch { settings.setNotifWeakGps(v) }
    fun setNotifFriendUpdates(v: Boolean) = viewModelScope.launch { settings.setNotifFriendUpdates(v) }
    fun setNotifSpaceChanges(v: Boolean) = viewModelScope.launch { settings.setNotifSpaceChanges(v) }

    // ── Sign Out ──────────────────────────────────────────────────────────────
    fun signOut() = authRepository.signOut()

    // ── Export ────────────────────────────────────────────────────────────────
    suspend fun buildExportJson(): String {
        // A new formatter is built per call, and it uses the default locale and time zone with no
        // offset in the output.
        val dateFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // first() takes only the flow's current emission, so later space changes do not affect
        // this export.
        val spaces = spaceRepository.observeAll().first()
        val allPoints = pointRepository.getAll()
        // Points whose spaceId matches no listed space are never written. For example, if the
        // points are in spaces A, A and B but only A is listed, only two points are exported.
        val pointsBySpace = allPoints.groupBy { it.spaceId }

        val root = JSONObject().apply {
            put("app", "WayPoint")
            put("version", "1.0.0")
            put("exportedAt", dateFmt.format(Date()))
            put("spaces", JSONArray().apply {
                spaces.forEach { space ->
                    put(JSONObject().apply {
                        put("id", space.id.toString())
                        put("name", space.name)
                        put("emoji", space.emoji)
                        put("accessType", space.accessType.name)
                        put("gridColumns", space.gridColumns)
                        put("gridRows", space.gridRows)
                        put("points", JSONArray().apply {
                            (pointsBySpace[space.id] ?: emptyList()).forEach { point ->
                                put(JSONObject().apply {
                                    put("id", point.id.toString())
                                    put("name", point.name)
                                    put("emoji", point.emoji)
                                    // JSONObject.NULL keeps the key with a null value, whereas
                                    // null coordinates and savedAt omit their keys entirely.
                                    put("gridSlotIndex", point.gridSlotIndex ?: JSONObject.NULL)
                                    point.latitude?.let { put("latitude", it) }
                                    point.longitude?.let { put("longitude", it) }
                                    // savedAt is passed to Date as epoch milliseconds.
                                    point.savedAt?.let { put("savedAt", dateFmt.format(Date(it))) }
                                })
                            }
                        })
                    })
                }
            })
        }
        // Indents nested levels by two spaces.
        return root.toString(2)
    }
}
