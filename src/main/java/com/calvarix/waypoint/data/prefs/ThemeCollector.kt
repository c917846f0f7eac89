/*
 * Converts each preferences snapshot to an AppTheme by enum name, falling back to SYSTEM when no
 * theme is stored.
 */
package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ThemeCollector(private val collector: FlowCollector<AppTheme>, private val store: SettingsDataStore) : FlowCollector<Preferences> {
    /**
     * A stored string that names no AppTheme constant makes valueOf throw
     * IllegalArgumentException, which ends collection.
     */
    override suspend fun emit(value: Preferences) { collector.emit(AppTheme.valueOf(value[store.keyTheme] ?: AppTheme.SYSTEM.name)) }
}
