package com.calvarix.waypoint.app.ui.screen.spaces

import com.calvarix.waypoint.data.model.AccessType

/**
 * Sorting and filtering run once, when the state is built. A new query or space list needs a new
 * instance, for example from copy.
 */
data class SpacesListUiState(
    val ownerInitial: String,
    val query: String,
    val all: List<SpaceCardUi>,
    /** Number of pending invitations. */
    val pendingInvitationCount: Int = 0,
) {
    /**
     * Spaces the user is inside come first, then by distance to the space (unknown
     * distances last), then by name.
     */
    private val sorted: List<SpaceCardUi> = all.sortedWith(
        compareBy(
            { !it.isInsideSpace }, // inside spaces float to top
            { it.distanceForSortM == null },
            { it.distanceForSortM ?: Float.MAX_VALUE },
            { it.name.lowercase() },
        ),
    )

    /**
     * Substring search trims and matches case-insensitively against name.
     * A blank query shows every space.
     */
    val filtered: List<SpaceCardUi> =
        if (query.isBlank()) sorted
        else sorted.filter { it.name.contains(query.trim(), ignoreCase = true) }

    /**
     * Counts ignore the query, so total can exceed filtered.size.
     */
    val total: Int = all.size

    val publicCount: Int = all.count { it.accessType == AccessType.PUBLIC }

}
