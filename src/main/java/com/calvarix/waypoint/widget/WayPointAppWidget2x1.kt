/*
 * Inherits all of WayPointAppWidget as is, with no overrides or state.
 */
package com.calvarix.waypoint.widget

class WayPointAppWidget2x1 : WayPointAppWidget()
