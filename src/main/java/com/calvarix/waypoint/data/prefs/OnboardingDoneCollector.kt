/*
 * Emits one Boolean per preferences snapshot; an unset onboarding key reads as false, so
 * collectors always get a value.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OnboardingDoneCollector(private val collector: FlowCollector<Boolean>, private val store: SettingsDataStore) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { collector.emit(value[store.keyOnboardingDone] ?: false) }
}
