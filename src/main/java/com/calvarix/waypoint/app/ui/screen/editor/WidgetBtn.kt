/*
 * Closed set of button states, where only Stale carries data: a cols and rows count.
 */
package com.calvarix.waypoint.app.ui.screen.editor

sealed class WidgetBtn {
    data class Stale(val cols: Int, val rows: Int) : WidgetBtn()
    object Disabled : WidgetBtn()
    object OnScreen : WidgetBtn()
    object Add : WidgetBtn()
    object None : WidgetBtn()
}
