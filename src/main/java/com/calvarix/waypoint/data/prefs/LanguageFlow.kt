/*
 * Turns the preferences stream into a stream of language strings: each collect subscribes to
 * source again and passes snapshots through LanguageCollector.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LanguageFlow(private val source: Flow<Preferences>, private val store: SettingsDataStore) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(LanguageCollector(collector, store))
    }
}
