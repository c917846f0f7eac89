/*
 * Exposes only the avatar URI from a Preferences flow; each collect runs the upstream through a
 * new AvatarUriEmitter, forwarding every snapshot without dropping repeats.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits `null` when no avatar is stored. */
class AvatarUriFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(AvatarUriEmitter(collector, store))
    }
}
