package com.calvarix.waypoint.app.ui.screen.editor

/**
 * Tints of the type rows (TypeRow) in ChangeTypeDialog.
 */
internal enum class RowTint { Neutral, Amber, Green, Danger }
