/*
 * Separate class identity only; all logic is inherited from WayPointAppWidget.
 */
package com.calvarix.waypoint.widget

class WayPointAppWidget4x1 : WayPointAppWidget()
