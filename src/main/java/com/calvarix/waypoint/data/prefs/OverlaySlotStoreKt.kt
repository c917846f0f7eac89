@file:JvmName("OverlaySlotStoreKt")

package com.calvarix.waypoint.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate keeps one DataStore per file in the process.
 */
internal val Context.overlaySlotStore: DataStore<Preferences> by preferencesDataStore(name = "waypoint_overlay_slots")
