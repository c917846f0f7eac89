/*
 * Holds one space row for the widget picker, with its id as text.
 */
package com.calvarix.waypoint.app.ui.widget

data class WidgetSpaceUi(
    val id: String,
    val emoji: String,
    val name: String,
    val pointCount: Int,
    val gridColumns: Int,
    val gridRows: Int
)
