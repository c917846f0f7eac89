/*
 * Declares a separate class name over WayPointAppWidget that overrides nothing.
 */
package com.calvarix.waypoint.widget

class WayPointAppWidget1x2 : WayPointAppWidget()
