/*
 * Turns each set of shared space ids into whether this space is among them.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import kotlinx.coroutines.flow.FlowCollector

/**
 * Ids are compared as strings, so spaceId is converted first.
 */
class SharingSetCollector(private val collector: FlowCollector<Boolean>, private val model: SpaceEditorViewModel) : FlowCollector<Set<String>> { override suspend fun emit(value: Set<String>) { collector.emit(model.spaceId.toString() in value) } }
