/*
 * Exposes stored units as a Flow<Units>; each collect runs source.collect through UnitsCollector,
 * giving one value per snapshot, in order.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UnitsFlow(private val source: Flow<Preferences>, private val store: SettingsDataStore) : Flow<Units> {
    override suspend fun collect(collector: FlowCollector<Units>) {
        source.collect(UnitsCollector(collector, store))
    }
}
