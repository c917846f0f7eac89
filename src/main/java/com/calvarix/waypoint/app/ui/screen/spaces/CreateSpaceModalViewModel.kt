/*
 * Exposes the repository's category list to the create-space modal and starts one repository
 * refresh per ViewModel instance, in viewModelScope, so the refresh is cancelled if the ViewModel
 * is cleared first.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.data.model.Category
import com.calvarix.waypoint.data.repository.CategoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CreateSpaceModalViewModel @Inject constructor(
    private val categoryRepo: CategoryRepository,
) : ViewModel() {

    /**
     * This is the repository's own StateFlow, passed through without mapping.
     */
    val categories: StateFlow<List<Category>> = categoryRepo.categories

    init {
        // Обновляем список категорий при создании
        viewModelScope.launch { categoryRepo.refresh() }
    }
}
