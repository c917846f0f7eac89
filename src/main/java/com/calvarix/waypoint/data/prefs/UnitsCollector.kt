/*
 * Converts each snapshot to Units by enum name, defaulting to METRIC when unset; an unknown stored
 * name makes valueOf throw.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UnitsCollector(private val collector: FlowCollector<Units>, private val store: SettingsDataStore) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { collector.emit(Units.valueOf(value[store.keyUnits] ?: Units.METRIC.name)) }
}
