/*
 * Emits the friend-updates notification flag from each Preferences snapshot, substituting false
 * when the key is unset, so only an explicit stored true enables it.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FriendUpdatesEmitter(
    private val collector: FlowCollector<Boolean>,
    private val store: SettingsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.keyNotifFriendUpdates] ?: false)
    }
}
