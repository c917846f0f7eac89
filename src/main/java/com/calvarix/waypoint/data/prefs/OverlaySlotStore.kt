package com.calvarix.waypoint.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Persists a `key -> slot` map per space.
 *
 * Backed by a single DataStore string-set keyed per space, where each entry is
 * `"<key>=<slot>"`. Entries that can't be parsed are skipped, and a space with
 * nothing stored yields an empty map.
 */
@Singleton
class OverlaySlotStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * One set per space, so spaces never share entries.
     */
    private fun key(spaceId: String) = stringSetPreferencesKey("overlay_slots_$spaceId")

    /** The persisted `key -> slot` map for [spaceId]. */
    fun slots(spaceId: String): Flow<Map<String, Int>> =
        context.overlaySlotStore.data.map { decode(it[key(spaceId)]) }

    /** Current persisted `key -> slot` map (empty if nothing was recorded yet). */
    suspend fun current(spaceId: String): Map<String, Int> =
        decode(context.overlaySlotStore.data.first()[key(spaceId)])

    /** Merges [updates] (`key -> slot`) into the persisted map for [spaceId]. */
    suspend fun applySlots(spaceId: String, updates: Map<String, Int>): Preferences =
        context.overlaySlotStore.edit { prefs ->
            val merged = decode(prefs[key(spaceId)]).toMutableMap().apply { putAll(updates) }
            // Rewrites the whole set; merging through a map first keeps each key once, with
            // updates winning.
            prefs[key(spaceId)] = merged.map { (k, s) -> "$k=$s" }.toSet()
        }

    private fun decode(raw: Set<String>?): Map<String, Int> =
        (raw ?: emptySet()).mapNotNull { entry ->
            val i = entry.lastIndexOf('=')
            // Splits on the last '=', so keys may contain '=': "a=b=3" decodes to "a=b" -> 3. An
            // entry with no '=', an empty key or a non-integer slot is dropped.
            if (i <= 0) null else entry.substring(i + 1).toIntOrNull()?.let { entry.substring(0, i) to it }
        }.toMap()
}

/**
 * The top-level delegate keeps one DataStore per file in the process.
 */
internal val Context.overlaySlotStore: DataStore<Preferences> by preferencesDataStore(name = "waypoint_overlay_slots")
