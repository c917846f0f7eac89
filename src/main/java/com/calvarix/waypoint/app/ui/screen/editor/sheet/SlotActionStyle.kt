/*
 * Names three styles a slot action can take.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

enum class SlotActionStyle { Accent, Normal, Danger }
