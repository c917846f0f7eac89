/*
 * Wraps a single Boolean flag, deleted, in an immutable data class.
 */
package com.calvarix.waypoint.data.repository

data class LeaveResult(val deleted: Boolean)
