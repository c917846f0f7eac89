/*
 * Wraps a Preferences flow so collectors see only the invitations flag, delegating each snapshot
 * to an InvitationsEmitter and emitting once per upstream value.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Default `true` (notify). */
class InvitationsFlow(
    private val flow: Flow<Preferences>,
    private val store: SettingsDataStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(InvitationsEmitter(collector, store))
    }
}
