/*
 * Turns a Preferences flow into the friend-updates Boolean by collecting it through a
 * FriendUpdatesEmitter; one value goes out per upstream snapshot, repeats included.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Default `false` (do not notify). */
class FriendUpdatesFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(FriendUpdatesEmitter(collector, store))
    }
}
