package com.calvarix.waypoint.data.model

import org.junit.Assert.assertEquals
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
        assertEquals(Role.EDITOR, Role.from("Owner"))
        assertEquals(Role.EDITOR, Role.from(null))
        assertEquals(Role.EDITOR, Role.from("viewer"))
    }
}
