/*
 * Pulls the weak-GPS notification flag out of each Preferences snapshot and emits it, treating a
 * missing key as true, matching the space-changes and invitations defaults.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WeakGpsEmitter(
    private val collector: FlowCollector<Boolean>,
    private val store: SettingsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.keyNotifWeakGps] ?: true)
    }
}
