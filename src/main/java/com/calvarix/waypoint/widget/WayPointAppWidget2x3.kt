/*
 * An empty WayPointAppWidget subclass whose behaviour comes entirely from the base.
 */
package com.calvarix.waypoint.widget

class WayPointAppWidget2x3 : WayPointAppWidget()
