/*
 * Forwards each Preferences snapshot downstream as just its stored remote avatar URL, passing the
 * raw lookup so a missing key becomes null.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AvatarRemoteUrlEmitter(
    private val collector: FlowCollector<String?>,
    private val store: SettingsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.keyAvatarRemoteUrl])
    }
}
