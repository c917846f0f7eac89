/*
 * A bodiless subclass; WayPointAppWidget supplies every method and field it uses.
 */
package com.calvarix.waypoint.widget

class WayPointAppWidget3x3 : WayPointAppWidget()
