/*
 * Emits the space-changes notification flag for each Preferences snapshot, defaulting to true when
 * the key is missing, so an unset preference still notifies.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SpaceChangesEmitter(
    private val collector: FlowCollector<Boolean>,
    private val store: SettingsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.keyNotifSpaceChanges] ?: true)
    }
}
