/*
 * Checks the database that DataModule builds by writing through the space, point and widget DAOs
 * and reading the rows back. JUnit makes a new instance of the class for each test, so
 * provideDatabase runs once per test, and close runs after each one. Points are saved only after
 * their space in the tests that need it, because the point rows refer to space.id and deleting the
 * space is expected to remove them.
 */
package com.calvarix.waypoint.data.db

import com.calvarix.waypoint.data.db.entity.PointEntity
import com.calvarix.waypoint.data.db.entity.SpaceEntity
import com.calvarix.waypoint.data.db.entity.WidgetInstanceEntity
import com.calvarix.waypoint.data.di.DataModule
import com.calvarix.waypoint.data.model.WidgetInstance
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class WayPointDatabaseTest {

    private val db = DataModule.provideDatabase(RuntimeEnvironment.getApplication())
    /**
     * The id is a random UUID string because the widget test parses it back with UUID.fromString.
     */
    private val space = SpaceEntity(UUID.randomUUID().toString(), "Home", "🏠", 3, 2, "CLOSED", "me", 1, 0)
    /**
     * Each call gives a new random id in the same space, so two calls make two rows; slot goes
     * straight into the last argument, the one the tests later change as gridSlotIndex.
     */
    private fun point(slot: Int?) =
        PointEntity(UUID.randomUUID().toString(), space.id, "Door", "🚪", 7, 1.5, 2.5, 10L, slot)

    @After
    fun close() = db.close()

    @Test
    fun savedSpaceReachesObservers() = runBlocking {
        // first skips every empty emission, so the assertion only sees the list once the space is
        // in it; withTimeout fails the test after 5,000 ms instead of letting it hang if that
        // never happens.
        val seen = async { db.spaceDao().observeAll().first { it.isNotEmpty() } }
        db.spaceDao().upsert(space)
        assertEquals(listOf(space), withTimeout(5_000) { seen.await() })
    }

    @Test
    fun deletingSpaceCascadesToItsPoints() = runBlocking {
        db.spaceDao().upsert(space)
        db.pointDao().upsert(point(0))
        // No point is deleted directly, so a count of 0 afterwards means that removing the space
        // also removed its point.
        db.spaceDao().delete(space)
        assertEquals(0, db.pointDao().countBySpace(space.id))
    }

    @Test
    fun widgetMappingIsSavedReadAndDeleted() = runBlocking {
        val dao = db.widgetInstanceDao()
        // The space is never upserted in this test, so the widget mapping is stored without a
        // matching space row.
        val widget = WidgetInstance(42, UUID.fromString(space.id))
        dao.upsert(WidgetInstanceEntity.fromModel(widget))
        // The row must give back a WidgetInstance equal to the one saved, so fromModel and toModel
        // together lose nothing of the id pair.
        assertEquals(widget, dao.getByWidgetId(42)?.toModel())
        assertEquals(listOf(widget), dao.getBySpaceId(space.id).map { it.toModel() })
        dao.deleteByWidgetId(42)
        assertNull(dao.getByWidgetId(42))
    }

    @Test
    fun upsertReplacesTheWholePoint() = runBlocking {
        db.spaceDao().upsert(space)
        val a = point(0)
        db.pointDao().upsert(a)
        // gate keeps a's id, so the second upsert must overwrite that row, including putting the
        // slot back to null, rather than add a second row.
        val gate = a.copy(name = "Gate", gridSlotIndex = null)
        db.pointDao().upsert(gate)
        assertEquals(listOf(gate), db.pointDao().getAllBySpace(space.id))
    }

    @Test
    fun updateSlotIndexChangesOnlyTheSlot() = runBlocking {
        db.spaceDao().upsert(space)
        val a = point(0)
        db.pointDao().upsert(a)
        db.pointDao().updateSlotIndex(a.id, 5)
        // The expected value is a with only gridSlotIndex set to 5, so any other field changing
        // makes this fail.
        assertEquals(a.copy(gridSlotIndex = 5), db.pointDao().getById(a.id))
    }

    @Test
    fun deletingPointLowersCountBySpace() = runBlocking {
        db.spaceDao().upsert(space)
        val a = point(0)
        db.pointDao().upsert(a)
        db.pointDao().upsert(point(1))
        db.pointDao().delete(a)
        // Two points are saved and one is deleted, which leaves 1.
        assertEquals(1, db.pointDao().countBySpace(space.id))
    }
}
