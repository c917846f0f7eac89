package com.calvarix.waypoint.app.ui.screen.spaces

import com.calvarix.waypoint.data.model.Space

/**
 * Maps spaces to list cards. Per-space values are looked up by the space id string;
 * the first space in the list is marked as the most recent one.
 *
 *  - [countBySpace] — waypoint count per space (0 when missing);
 *  - [nearestBySpace] — nearest waypoint distance per space;
 *  - [spaceIdsWithGps] — which spaces have ≥1 waypoint carrying GPS;
 *  - [insideSpaceIds] — spaces whose bounds contain the user right now;
 *  - [distanceForSortBySpace] — distance used for sorting the list;
 *  - [mineIdSet] — space ids that belong to the local user; all others can be cloned;
 *  - [compassBearingBySpace] — bearing towards the space's representative waypoint.
 */
internal fun List<Space>.toUi(
    countBySpace: Map<String, Int>,
    nearestBySpace: Map<String, Float>,
    spaceIdsWithGps: Set<String>,
    insideSpaceIds: Set<String> = emptySet(),
    distanceForSortBySpace: Map<String, Float> = emptyMap(),
    mineIdSet: Set<String> = emptySet(),
    locationEnabled: Boolean = false,
    compassBearingBySpace: Map<String, Float> = emptyMap(),
): List<SpaceCardUi> = mapIndexed { i, s ->
        val idStr = s.id.toString()
        // Every map and set must be keyed by the same id.toString() form, or lookups miss
        // silently: the count falls back to 0, distances and bearing to null, and flags to false.
        // With the default empty mineIdSet, every card gets canClone = true. Only index 0 is
        // marked most recent, so the caller's list order decides it.
        SpaceCardUi(
            id = idStr,
            emoji = s.emoji,
            name = s.name,
            waypointCount = countBySpace[idStr] ?: 0,
            columns = s.gridColumns,
            rows = s.gridRows,
            accessType = s.accessType,
            authorName = s.authorName,
            participantCount = s.participantCount,
            isMostRecent = i == 0,
            nearestDistanceM = nearestBySpace[idStr],
            anyWpWithGps = idStr in spaceIdsWithGps,
            locationEnabled = locationEnabled,
            isInsideSpace = idStr in insideSpaceIds,
            distanceForSortM = distanceForSortBySpace[idStr],
            canClone = idStr !in mineIdSet,
            hasParent = s.parentSpaceId != null,
            eyeRotationDeg = compassBearingBySpace[idStr],
        )
    }
