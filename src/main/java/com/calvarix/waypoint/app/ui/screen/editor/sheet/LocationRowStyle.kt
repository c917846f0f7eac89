/*
 * Enumerates three row appearances; no behaviour is attached to them here.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

enum class LocationRowStyle {
    Primary,
    Normal,
    Disabled,
}
