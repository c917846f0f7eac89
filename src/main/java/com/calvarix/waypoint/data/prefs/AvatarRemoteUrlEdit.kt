package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the avatar remote URL (mirrors [AvatarUriEdit]), or removes
 * it when the URL is null.
 */
internal class AvatarRemoteUrlEdit(
    private val url: String?,
    private val store: SettingsDataStore
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Null removes the key instead of storing a blank, so readers see it absent rather than a
        // stale URL.
        if (url != null) prefs[store.keyAvatarRemoteUrl] = url
        else prefs.remove(store.keyAvatarRemoteUrl)
    }
}
