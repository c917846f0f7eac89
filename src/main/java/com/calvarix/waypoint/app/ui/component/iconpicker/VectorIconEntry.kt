/*
 * Pairs an id and a label with an ImageVector; equality compares all three.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.ui.graphics.vector.ImageVector

data class VectorIconEntry(val id: String, val label: String, val vector: ImageVector)
