package com.calvarix.waypoint.data.remote.dto

/**
 * The latest released version name, e.g. "T.191".
 */
data class VersionDto(val version: String)
