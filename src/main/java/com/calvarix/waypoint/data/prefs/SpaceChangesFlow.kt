/*
 * Exposes the space-changes flag as a Boolean flow; every collect subscribes to the upstream
 * Preferences flow and maps each snapshot via a SpaceChangesEmitter.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Default `true` (notify). */
class SpaceChangesFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(SpaceChangesEmitter(collector, store))
    }
}
