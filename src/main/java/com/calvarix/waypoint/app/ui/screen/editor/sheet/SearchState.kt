/*
 * Models the search panel as exactly one of four states; only Results carries data, the
 * AddressResult items found.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

// ─── Search UI state machine ─────────────────────────────────────────────────
internal sealed interface SearchState {
    object Empty : SearchState

    object Idle : SearchState

    object Loading : SearchState

    data class Results(
        val items: List<AddressResult>,
    ) : SearchState
}
