/*
 * Tracks a bug report send: Idle, then Sending, then Success or Error carrying a message; reset
 * returns to Idle.
 */
package com.calvarix.waypoint.app.ui.bugreport

sealed class BugReportSendState {
    object Idle : BugReportSendState()
    object Sending : BugReportSendState()
    object Success : BugReportSendState()
    data class Error(val message: String) : BugReportSendState()
}
