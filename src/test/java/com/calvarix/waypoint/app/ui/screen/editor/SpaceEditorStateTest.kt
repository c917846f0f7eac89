/*
 * Builds the editor state from a space, its own points, icon lists and an overlay of points from a
 * parent space, then checks how the grid is filled. Points with a slot keep it; a parent point's
 * slot comes from the overlay's slotOverrides, not from its own gridSlotIndex. Points without a
 * slot are put after the highest slot in use, own points first. The icon list joins the general
 * and category icons, and a null space gives no state.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.model.Space
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpaceEditorStateTest {

    @Test
    fun overlayPointsTakeTheirFrozenSlotsAndUnplacedPointsFollowTheHighestSlot() {
        // The space's grid is 3 columns by 2 rows, and its category picks the hiking icons.
        val space = Space(name = "Camp", emoji = "⛺", gridColumns = 3, gridRows = 2, categoryId = "hiking")
        val own = Point(spaceId = space.id, name = "A", emoji = "📍", arrowColor = 0, gridSlotIndex = 0)
        val ownLoose = Point(spaceId = space.id, name = "B", emoji = "📍", arrowColor = 0)
        // The parent point's own slot 9 is replaced by the override of 5 below.
        val parent = Point(spaceId = space.id, name = "P", emoji = "🚩", arrowColor = 0, gridSlotIndex = 9)
        val parentLoose = Point(spaceId = space.id, name = "Q", emoji = "🚩", arrowColor = 0)
        // slotOverrides is keyed by the point id as a string.
        val overlay = OverlayState(
            parentPoints = listOf(parent, parentLoose),
            isOverlay = true,
            slotOverrides = mapOf(parent.id.toString() to 5),
        )
        val icons = mapOf("general" to listOf("📍", "🚩"), "hiking" to listOf("⛺", "📍"))

        // The !! asserts that a non-null space always yields a state.
        val state = buildStateOrNull(space, listOf(own, ownLoose), icons, Triple(false, ViewerState(), overlay))!!

        val names = state.gridSlots.mapIndexedNotNull { i, p -> p?.let { i to it.name } }
        // A stays at 0 and P moves to 5; then the unplaced B and Q follow the highest slot, 5,
        // taking 6 and 7 in that order.
        assertEquals(listOf(0 to "A", 5 to "P", 6 to "B", 7 to "Q"), names)
        // Only the parent points are marked as read-only overlay entries.
        assertEquals(listOf(false, true, false, true), state.gridSlots.filterNotNull().map { it.isReadOnlyOverlay })
        // Two rows cover slot 7; one spare row is added below. The widget keeps the space's size.
        assertEquals(3, state.gridRows)
        assertEquals(3 to 2, state.widgetColumns to state.widgetRows)
        // General icons come first, then the category's; 📍 appears in both lists but is kept once.
        assertEquals(listOf("📍", "🚩", "⛺"), state.pointIcons)
        assertNull(buildStateOrNull(null, emptyList(), icons, Triple(false, ViewerState(), overlay)))
    }
}
