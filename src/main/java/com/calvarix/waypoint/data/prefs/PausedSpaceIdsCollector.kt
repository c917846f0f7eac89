/*
 * Emits the stored set of paused space IDs for each snapshot, or an empty set when the key is
 * unset, never null.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PausedSpaceIdsCollector(private val collector: FlowCollector<Set<String>>, private val store: SettingsDataStore) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { collector.emit(value[store.keyPausedSpaceIds] ?: emptySet()) }
}
