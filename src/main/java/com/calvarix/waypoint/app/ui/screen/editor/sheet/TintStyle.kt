/*
 * Four fixed tint styles, declared from Primary through Danger.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

enum class TintStyle { Primary, Secondary, Plain, Danger }
