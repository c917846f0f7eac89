/*
 * Holds a fixed, ordered emoji catalog of five categories with Polish headings, each listing
 * single-emoji strings.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

/**
 * Each emoji is kept as a String rather than a Char because many of them, such as those ending in
 * a variation selector, take more than one UTF-16 unit. Groups and items are read back in the
 * order written here.
 */
val EMOJI_CATALOG: List<EmojiCategory> = listOf(
    EmojiCategory(
        "Teren i przyroda",
        listOf(
            "🏔️", "⛰️", "🌋", "🏜️", "🏕️", "🏞️", "🌊", "🏖️",
            "🏝️", "🌅", "🌲", "🌿", "🌾", "🍄", "🔥", "⚓",
        ),
    ),
    EmojiCategory(
        "Infrastruktura",
        listOf(
            "🚽", "🚿", "⛽", "💊", "ℹ️",
            "🔌", "🍕", "☕", "🍺", "🛒", "🎟️", "🅿️", "🛡️",
        ),
    ),
    EmojiCategory(
        "Nawigacja i markery",
        listOf(
            "📍", "🚩", "🏁", "🏳️",
            "⛔", "🔴", "🟢", "✅", "🧭", "🗺️", "🔄", "⚠️",
        ),
    ),
    EmojiCategory(
        "Transport",
        listOf(
            "🚗", "🚕", "🚙", "🚌",
            "🚎", "🏎️", "🚑", "🚒", "🛻", "🚲",
            "🛵", "🏍️", "✈️", "🚁", "⛵", "🚢",
            "⛴️", "🚤", "🚂", "🚇",
        ),
    ),
    EmojiCategory(
        "Atrakcje i rozrywka",
        listOf(
            "🎡", "🎢", "🎠", "🎪", "⚽",
            "🏀", "🎾", "🎿", "🤿", "⛳", "🎵", "🎸",
            "🎭", "🏰", "🏛️", "🔭", "🎯",
        ),
    ),
)
