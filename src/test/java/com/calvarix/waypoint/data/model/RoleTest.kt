/*
 * Pins down Role: how from turns a stored role string into a Role, and the rank rules for
 * inviting, acting on another role and assigning a role.
 */
package com.calvarix.waypoint.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoleTest {

    @Test
    fun fromMapsKnownRolesAndEverythingElseToEditor() {
        assertEquals(Role.OWNER, Role.from("owner"))
        assertEquals(Role.ADMIN, Role.from("admin"))
        assertEquals(Role.MODERATOR, Role.from("moderator"))
        // Matching is case-sensitive: "Owner" falls back to EDITOR, just as null and unknown names
        // do.
        assertEquals(Role.EDITOR, Role.from("Owner"))
        assertEquals(Role.EDITOR, Role.from(null))
        assertEquals(Role.EDITOR, Role.from("viewer"))
    }

    @Test
    fun rolesActOnlyBelowTheirRank() {
        assertTrue(Role.MODERATOR.canInvite())
        assertFalse(Role.EDITOR.canInvite())
        assertTrue(Role.ADMIN.canActOn(Role.MODERATOR))
        // Equal rank is not enough: an admin cannot act on another admin, and neither OWNER nor
        // ADMIN may assign its own rank.
        assertFalse(Role.ADMIN.canActOn(Role.ADMIN))
        assertTrue(Role.OWNER.canAssignRole(Role.ADMIN))
        assertFalse(Role.OWNER.canAssignRole(Role.OWNER))
        assertFalse(Role.ADMIN.canAssignRole(Role.ADMIN))
        assertTrue(Role.MODERATOR.canAssignRole(Role.EDITOR))
        assertFalse(Role.EDITOR.canAssignRole(Role.EDITOR))
    }
}
