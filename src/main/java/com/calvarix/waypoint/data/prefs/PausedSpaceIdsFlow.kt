/*
 * Turns the preferences stream into a stream of paused space ID sets; every downstream collect
 * starts its own upstream collection through PausedSpaceIdsCollector.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PausedSpaceIdsFlow(private val source: Flow<Preferences>, private val store: SettingsDataStore) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(PausedSpaceIdsCollector(collector, store))
    }
}
