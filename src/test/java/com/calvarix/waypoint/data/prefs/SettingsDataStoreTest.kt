/*
 * Checks the paused-space set kept by SettingsDataStore: toggling adds or removes one id, while
 * setSpacesPaused only adds ids, so an empty set changes nothing.
 */
package com.calvarix.waypoint.data.prefs

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsDataStoreTest {

    private val store = SettingsDataStore(ApplicationProvider.getApplicationContext())

    @Test
    fun pausedSpacesToggleAndOnlyGrowOnBulkPause() = runBlocking {
        store.toggleSpacePaused("a")
        assertTrue(store.isSpacePaused("a"))
        store.setSpacesPaused(setOf("b", "c"))
        // The bulk call merges into the existing set: {a} plus {b, c} gives {a, b, c}.
        assertEquals(setOf("a", "b", "c"), store.pausedSpaceIds.first())
        store.toggleSpacePaused("a")
        assertFalse(store.isSpacePaused("a"))
        store.setSpacesPaused(emptySet())
        assertEquals(setOf("b", "c"), store.pausedSpaceIds.first())
    }
}
