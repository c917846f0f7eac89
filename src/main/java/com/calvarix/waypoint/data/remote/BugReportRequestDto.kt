/*
 * Carries bug report text with app and device details; screenshot and route are optional.
 */
package com.calvarix.waypoint.data.remote

data class BugReportRequestDto(
    val text: String,
    val screenshotUrl: String? = null,
    val route: String? = null,
    val appVersion: String,
    val deviceModel: String,
    val androidVersion: String
)
