/*
 * Maps widget records between the DAO and the WidgetInstance model. Single lookups and deletes are
 * keyed by the app widget id, while listing by space id returns every widget bound to that space.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.db.dao.WidgetInstanceDao
import com.calvarix.waypoint.data.db.entity.WidgetInstanceEntity
import com.calvarix.waypoint.data.model.WidgetInstance
import java.util.UUID
import javax.inject.Inject

class WidgetInstanceRepository @Inject constructor(
    private val dao: WidgetInstanceDao,
) {
    suspend fun getByWidgetId(appWidgetId: Int): WidgetInstance? =
        dao.getByWidgetId(appWidgetId)?.toModel()

    suspend fun save(instance: WidgetInstance) {
        dao.upsert(WidgetInstanceEntity.fromModel(instance))
    }

    suspend fun delete(appWidgetId: Int) {
        dao.deleteByWidgetId(appWidgetId)
    }

    /**
     * The space UUID is passed to the query in its string form.
     */
    suspend fun getBySpaceId(spaceId: UUID): List<WidgetInstance> =
        dao.getBySpaceId(spaceId.toString()).map { it.toModel() }
}
