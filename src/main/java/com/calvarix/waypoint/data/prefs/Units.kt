/*
 * Enum of the two unit systems, metric and imperial.
 */
package com.calvarix.waypoint.data.prefs

enum class Units { METRIC, IMPERIAL }
