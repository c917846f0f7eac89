/*
 * Maps each Preferences snapshot to the store's avatar URI value and emits it downstream, null
 * when that key is absent.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AvatarUriEmitter(
    private val collector: FlowCollector<String?>,
    private val store: SettingsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.keyAvatarUri])
    }
}
