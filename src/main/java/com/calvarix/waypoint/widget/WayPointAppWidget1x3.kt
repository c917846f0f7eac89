/*
 * An empty subclass, so WayPointAppWidget alone decides everything it does.
 */
package com.calvarix.waypoint.widget

class WayPointAppWidget1x3 : WayPointAppWidget()
