/*
 * Pairs a category heading with the ordered emoji strings it offers.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

data class EmojiCategory(
    val name: String,
    val emojis: List<String>,
)
