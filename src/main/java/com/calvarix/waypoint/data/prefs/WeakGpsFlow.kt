/*
 * Narrows a Preferences flow to the weak-GPS Boolean by routing it through a WeakGpsEmitter;
 * nothing is deduplicated, so each upstream snapshot yields one emission.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Default `true` (notify). */
class WeakGpsFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(WeakGpsEmitter(collector, store))
    }
}
