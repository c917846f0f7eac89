package com.calvarix.waypoint.app.ui.screen.editor

import com.calvarix.waypoint.data.model.Point

/**
 * Overlay inputs of the editor: the parent Space's points, which mode shows them (overlay
 * subscription or public preview), whether the parent is gone, and the frozen slot of each parent
 * point keyed by point id. The defaults describe a plain own Space.
 */
internal data class OverlayState(
    val parentPoints: List<Point> = emptyList(),
    val isOverlay: Boolean = false,
    val isPublicPreview: Boolean = false,
    val isParentGone: Boolean = false,
    val slotOverrides: Map<String, Int> = emptyMap(),
)
