/*
 * Holds a named group of icon entries; equality compares name and entries.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

data class VectorIconCategory(val name: String, val entries: List<VectorIconEntry>)
