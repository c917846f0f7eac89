/*
 * Lists the five fixed tint choices an icon can take.
 */
package com.calvarix.waypoint.app.ui.screen.settings

enum class IconTint { Neutral, Blue, Orange, Green, Red }
