package com.calvarix.waypoint.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps an upstream preferences flow to Boolean values through [BooleanSettingCollector].
 */
class BooleanSettingFlow(
    private val upstream: Flow<Any?>,
    private val store: SettingsDataStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call wraps its own downstream collector, so every subscriber collects
        // upstream again.
        upstream.collect(BooleanSettingCollector(collector, store))
    }
}
