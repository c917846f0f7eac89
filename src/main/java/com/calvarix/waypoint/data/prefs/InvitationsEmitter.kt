/*
 * Emits the invitations flag from each Preferences snapshot, using true when the key is unset, so
 * only a stored false turns it off.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InvitationsEmitter(
    private val collector: FlowCollector<Boolean>,
    private val store: SettingsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.keyNotifInvitations] ?: true)
    }
}
