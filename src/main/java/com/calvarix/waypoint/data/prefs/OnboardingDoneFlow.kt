/*
 * Exposes the onboarding flag as a Flow<Boolean>; nothing is read until collect runs, which
 * collects source through OnboardingDoneCollector for per-snapshot conversion.
 */
package com.calvarix.waypoint.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class OnboardingDoneFlow(private val source: Flow<Preferences>, private val store: SettingsDataStore) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(OnboardingDoneCollector(collector, store))
    }
}
