package com.calvarix.waypoint.app.ui.screen.editor

/** Fixed 4-column grid used in the main grid mode. */
internal const val MAIN_GRID_COLS = 4
