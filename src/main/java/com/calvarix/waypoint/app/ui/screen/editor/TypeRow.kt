/*
 * Holds one row's emoji, label and description ids, and tint as immutable fields.
 */
package com.calvarix.waypoint.app.ui.screen.editor

internal data class TypeRow(
    val emoji: String,
    val labelRes: Int,
    val descRes: Int,
    val tint: RowTint,
)
