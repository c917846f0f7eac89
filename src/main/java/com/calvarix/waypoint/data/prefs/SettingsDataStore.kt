/*
 * Keeps the user's settings in one Preferences DataStore. Each setting is read through a Flow that
 * maps the stored snapshot and applies a default, and written through a suspend setter that wraps
 * DataStore's atomic edit. Enum settings are saved by their constant name. Paused spaces are one
 * string set that the toggle and add methods read and rewrite inside a single edit.
 */
package com.calvarix.waypoint.data.prefs

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The app's settings file; the top-level delegate keeps one DataStore for it in the process.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "waypoint_settings")

@Singleton
class SettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // These key name strings are what is written to disk, so renaming one drops any value already
    // saved under the old name.
    internal val keyTheme = stringPreferencesKey("theme")
    internal val keyAvatarUri = stringPreferencesKey("avatar_uri")
    internal val keyAvatarRemoteUrl = stringPreferencesKey("avatar_remote_url")
    internal val keyLanguage = stringPreferencesKey("language")
    internal val keyUnits = stringPreferencesKey("units")
    internal val keyOnboardingDone = booleanPreferencesKey("onboarding_done")

    internal val keyNotifInvitations = booleanPreferencesKey("notif_invitations")
    internal val keyNotifWeakGps = booleanPreferencesKey("notif_weak_gps")
    internal val keyNotifFriendUpdates = booleanPreferencesKey("notif_friend_updates")
    internal val keyNotifSpaceChanges = booleanPreferencesKey("notif_space_changes")

    internal val keyPausedSpaceIds = stringSetPreferencesKey("paused_space_ids")

    // A missing key gives null, which equals no entry name, so both an unset value and a saved
    // name that matches no current constant fall back to SYSTEM.
    val theme: Flow<AppTheme> = context.dataStore.data.map {
        AppTheme.entries.run { firstOrNull { theme -> theme.name == it[keyTheme] } ?: AppTheme.SYSTEM }
    }

    // Stores the constant's name, which the theme flow matches back to the enum, so renaming a
    // constant turns earlier saves into SYSTEM.
    suspend fun setTheme(theme: AppTheme) = context.dataStore.edit { it[keyTheme] = theme.name }
    
    // An unset language reads as "ru".
    val language: Flow<String> = context.dataStore.data.map { it[keyLanguage] ?: "ru" }
    suspend fun setLanguage(language: String) = context.dataStore.edit { it[keyLanguage] = language }

    // Resolved the same way as theme: an unknown or absent name reads as METRIC.
    val units: Flow<Units> = context.dataStore.data.map {
        Units.entries.run { firstOrNull { u -> u.name == it[keyUnits] } ?: Units.METRIC }
    }
    suspend fun setUnits(units: Units) = context.dataStore.edit { it[keyUnits] = units.name }

    // Null until a URI has been saved, since no default is applied.
    val avatarUri: Flow<String?> = context.dataStore.data.map { it[keyAvatarUri] }
    suspend fun setAvatarUri(uri: String) = context.dataStore.edit { it[keyAvatarUri] = uri }

    val avatarRemoteUrl: Flow<String?> = context.dataStore.data.map { it[keyAvatarRemoteUrl] }
    suspend fun setAvatarRemoteUrl(url: String) = context.dataStore.edit { it[keyAvatarRemoteUrl] = url }

    /**
     * Each notification switch but friend updates reads as on until it is explicitly saved as
     * false; friend updates read as off until saved as true.
     */
    val notifInvitations: Flow<Boolean> =
        context.dataStore.data.map { it[keyNotifInvitations] ?: true }
    suspend fun setNotifInvitations(v: Boolean) =
        context.dataStore.edit { it[keyNotifInvitations] = v }

    val notifWeakGps: Flow<Boolean> =
        context.dataStore.data.map { it[keyNotifWeakGps] ?: true }
    suspend fun setNotifWeakGps(v: Boolean) =
        context.dataStore.edit { it[keyNotifWeakGps] = v }

    val notifFriendUpdates: Flow<Boolean> =
        context.dataStore.data.map { it[keyNotifFriendUpdates] ?: false }
    suspend fun setNotifFriendUpdates(v: Boolean) =
        context.dataStore.edit { it[keyNotifFriendUpdates] = v }

    val notifSpaceChanges: Flow<Boolean> =
        context.dataStore.data.map { it[keyNotifSpaceChanges] ?: true }
    suspend fun setNotifSpaceChanges(v: Boolean) =
        context.dataStore.edit { it[keyNotifSpaceChanges] = v }

    // Reads as false until setOnboardingDone(true) is saved.
    val onboardingDone: Flow<Boolean> =
        context.dataStore.data.map { it[keyOnboardingDone] ?: false }
    suspend fun setOnboardingDone(done: Boolean) =
        context.dataStore.edit { it[keyOnboardingDone] = done }

    val pausedSpaceIds: Flow<Set<String>> =
        context.dataStore.data.map { it[keyPausedSpaceIds] ?: emptySet() }

    // The set is read and written in the same edit, so two toggles running at once cannot
    // overwrite each other. For example, with {"a"} saved, toggling "a" leaves an empty set and
    // toggling "b" gives {"a","b"}.
    suspend fun toggleSpacePaused(spaceId: String) = context.dataStore.edit {
        val cur = it[keyPausedSpaceIds] ?: emptySet()
        it[keyPausedSpaceIds] = if (spaceId in cur) cur - spaceId else cur + spaceId
    }

    // Takes a single snapshot with first() and returns false when no set has been saved yet.
    suspend fun isSpacePaused(spaceId: String): Boolean =
        context.dataStore.data.first()[keyPausedSpaceIds]?.contains(spaceId) ?: false

    // Adds to the saved set and removes nothing. For example, {"a"} plus {"b"} gives {"a","b"}, so
    // only toggleSpacePaused can unpause a space.
    suspend fun setSpacesPaused(spaceIds: Set<String>) = context.dataStore.edit {
        val cur = it[keyPausedSpaceIds] ?: emptySet()
        it[keyPausedSpaceIds] = cur + spaceIds
    }
}
