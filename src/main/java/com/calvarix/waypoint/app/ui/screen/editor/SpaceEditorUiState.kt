/*
 * Holds one snapshot of what the space editor screen shows: the space's identity and access type,
 * its point grid and widget size, access counters, the user's location sharing, and display flags
 * for groups, public previews and overlays.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import com.calvarix.waypoint.data.model.AccessType

/**
 * As a data class, states with equal fields compare equal, and copy() changes single fields. Only
 * the first eleven properties lack defaults and must be given, and gridSlots entries may be null.
 */
data class SpaceEditorUiState(
    val spaceId: String,
    val spaceName: String,
    val spaceEmoji: String,
    val accessType: AccessType,
    val gridSlots: List<PointUi?>,
    val gridRows: Int,
    val widgetColumns: Int,
    val widgetRows: Int,
    val accessMembersCount: Int,
    val accessPendingCount: Int,
    val accessSubscribersCount: Int,
    val isSharingLocation: Boolean = false,
    val myLat: Double? = null,
    val myLon: Double? = null,
    val myUserId: String? = null,
    val extraColumn: Boolean = false,
    val extraRow: Boolean = false,
    val extraSatelliteMap: Boolean = false,
    // Группы
    val categoryId: String? = null,
    val pointIcons: List<String> = emptyList(),
    // Публичное пространство в режиме просмотра
    val isPublicPreview: Boolean = false,
    // Группа открыта поверх пространства
    val isOverlay: Boolean = false,
    // Текущая группа была удалена
    val isParentGone: Boolean = false
)
