/*
 * Narrows a Preferences flow to the remote avatar URL by collecting it through an
 * AvatarRemoteUrlEmitter; every upstream snapshot is forwarded, so equal values can repeat.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits `null` when no remote avatar URL is stored. */
class AvatarRemoteUrlFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(AvatarRemoteUrlEmitter(collector, store))
    }
}
