/*
 * Ribbon badge a credit pack can show; None is the default.
 */
package com.calvarix.waypoint.app.ui.screen.premium

enum class PackRibbon { None, Popular, Best }
