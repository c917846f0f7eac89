package com.calvarix.waypoint.app.ui.screen.editor

/**
 * Private to this file, so no other file can use these tints.
 */
private enum class RowTint { Neutral, Amber, Green, Danger }
