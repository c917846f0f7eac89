package com.calvarix.waypoint.app.ui.screen.editor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every value of the source flow to a Boolean computed against the view model.
internal fun <T> Flow<T>.mapToBoolean(
    viewModel: SpaceEditorViewModel,
    transform: SpaceEditorViewModel.(T) -> Boolean,
): Flow<Boolean> = BooleanMapFlow(this, viewModel, transform)

/**
 * Cold flow: each collect re-collects the source and emits one mapped value per source value, in
 * order, without buffering.
 */
internal class BooleanMapFlow<T>(
    private val source: Flow<T>,
    private val viewModel: SpaceEditorViewModel,
    private val transform: SpaceEditorViewModel.(T) -> Boolean,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { value ->
            collector.emit(viewModel.transform(value))
        }
    }
}
