package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the string form of the avatar photo URI, or removes it when
 * the URI is null.
 */
internal class AvatarUriEdit(
    private val uri: String?,
    private val store: SettingsDataStore
) : suspend (MutablePreferences) -> Unit {
    /**
     * Removing a key that is already absent changes nothing, so clearing twice is harmless.
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        if (uri != null) prefs[store.keyAvatarUri] = uri
        else prefs.remove(store.keyAvatarUri)
    }
}
