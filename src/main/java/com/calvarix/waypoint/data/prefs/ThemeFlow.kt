/*
 * Exposes the stored theme as a Flow<AppTheme>; each collect delegates to source, with
 * ThemeCollector doing the per-snapshot conversion and default.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemeFlow(private val source: Flow<Preferences>, private val store: SettingsDataStore) : Flow<AppTheme> {
    override suspend fun collect(collector: FlowCollector<AppTheme>) {
        source.collect(ThemeCollector(collector, store))
    }
}
