package com.calvarix.waypoint.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored language, or "system" when none is set. */
class LanguageCollector(private val collector: FlowCollector<String>, private val store: SettingsDataStore) : FlowCollector<Preferences> {
    /**
     * A stored "system" and a missing key emit the same string, so downstream cannot tell them
     * apart.
     */
    override suspend fun emit(value: Preferences) { collector.emit(value[store.keyLanguage] ?: "system") }
}
