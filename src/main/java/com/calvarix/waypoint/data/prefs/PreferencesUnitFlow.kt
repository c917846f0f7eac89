/*
 * Presents a Preferences flow as a flow of Units by collecting the upstream through a
 * UnitsCollector built from the downstream collector and the store.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesUnitFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<Units> {
    override suspend fun collect(collector: FlowCollector<Units>) {
        flow.collect(UnitsCollector(collector, store))
    }
}
