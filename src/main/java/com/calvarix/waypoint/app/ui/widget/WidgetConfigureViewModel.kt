/*
 * Builds the list of spaces a home-screen widget can be bound to and records the chosen binding.
 * Init takes one snapshot of all spaces, adds each one's point count, then preselects the stored
 * pending space if it is still listed, else the first row. The UI calls select, then confirm with
 * the host's widget id to save a WidgetInstance. confirm returns false while nothing is selected,
 * for example before loading finishes or when no spaces exist.
 */
package com.calvarix.waypoint.app.ui.widget

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.calvarix.waypoint.data.model.WidgetInstance
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class WidgetConfigureViewModel @Inject constructor(
    app: Application,
    private val spaceRepo: SpaceRepository,
    private val pointRepo: PointRepository,
    private val widgetRepo: WidgetInstanceRepository
) : AndroidViewModel(app) {

    private val prefs = app.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)

    private val _spaces = MutableStateFlow<List<WidgetSpaceUi>>(emptyList())
    val spaces: StateFlow<List<WidgetSpaceUi>> = _spaces

    private val _selectedId = MutableStateFlow<String?>(null)
    val selectedId: StateFlow<String?> = _selectedId

    init {
        viewModelScope.launch {
            // first() takes a single snapshot, so spaces added or removed later do not refresh
            // this list.
            val all = spaceRepo.observeAll().first()
            _spaces.value = all.map { space ->
                val count = pointRepo.countBySpace(space.id)
                WidgetSpaceUi(
                    id = space.id.toString(),
                    emoji = space.emoji,
                    name = space.name,
                    pointCount = count,
                    gridColumns = space.gridColumns,
                    gridRows = space.gridRows
                )
            }
            val pending = prefs.getString("pending_space_id", null)
            // A pending id that matches no loaded space is dropped, so a deleted space falls back
            // to the first row.
            val preSelected = pending?.takeIf { pid -> _spaces.value.any { it.id == pid } }
            _selectedId.value = preSelected ?: _spaces.value.firstOrNull()?.id
        }
    }

    fun select(spaceId: String) { _selectedId.value = spaceId }

    suspend fun confirm(appWidgetId: Int): Boolean {
        val id = _selectedId.value ?: return false
        // UUID.fromString throws on text that is not UUID form; ids from the list are
        // space.id.toString(), but select accepts any string.
        val instance = WidgetInstance(appWidgetId, UUID.fromString(id))
        widgetRepo.save(instance)
        // Clear pending marker
        prefs.edit().remove("pending_space_id").apply()
        return true
    }
}
