/*
 * Keeps a map from category id to emoji list, seeded with a bundled fallback and exposed both as a
 * StateFlow for observers and through synchronous lookups that read the current snapshot. The
 * three lookup functions read `_icons.value` at call time, so they return fallback data before any
 * refresh and the backend data after a successful one. `refresh` is the only writer. It swaps in
 * the whole backend map at once rather than merging it, so lookups never see a mix of old and new
 * sets. No call order is needed: lookups are usable immediately.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.remote.WayPointApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Per-category emoji palettes, served by the backend. [FALLBACK_DATA] is used
 * until a [refresh] returns a non-empty map; "general" icons are kept apart
 * from each category's own icons.
 */
@Singleton
class PointIconRepository @Inject constructor(
    private val api: WayPointApi,
) {
    /**
     * Seeding with FALLBACK_DATA means collectors and lookups get a populated map from the start.
     * StateFlow skips emission when the new map equals the current one, so a refresh that returns
     * identical data wakes no collector.
     */
    private val _icons = MutableStateFlow<Map<String, List<String>>>(FALLBACK_DATA)
    /**
     * Read-only view for observers; writes go only through `_icons` inside refresh.
     */
    val icons: StateFlow<Map<String, List<String>>> = _icons.asStateFlow()

    /** Emojis offered regardless of category. */
    fun generalIcons(): List<String> = _icons.value["general"].orEmpty()

    /** Category-specific emojis for a category id, or empty when unknown/blank. */
    fun categoryIcons(categoryId: String?): List<String> {
        // Null, empty and whitespace-only ids such as "  " return an empty list before any map
        // lookup is attempted.
        if (categoryId.isNullOrBlank()) return emptyList()
        // The id must match a key exactly, with no trimming or case folding, so " las" or "Las"
        // yields an empty list. "general" is not excluded here, so passing it returns the shared
        // list.
        return _icons.value[categoryId].orEmpty()
    }

    /** Union of all known icon sets. */
    fun allKnownEmojis(): Set<String> = _icons.value.values.flatten().toSet()

    /** Best-effort one-shot load from the backend. Silently keeps whatever is in [icons]. */
    suspend fun refresh() {
        // Any exception from the call leaves the current map in place, so a failed refresh is
        // indistinguishable from a skipped one to callers.
        try {
            val response = api.getCategoryPointIcons()
            // A non-success response is ignored the same way as a thrown error.
            if (response.isSuccessful) {
                // A null body collapses to an empty map, which the next check then discards.
                val fresh = response.body().orEmpty()
                // Replaces the map wholesale. If the backend returns only {"las": [...]}, then
                // "general" and every other category resolve to empty lists afterwards. An empty
                // map is rejected, so the fallback or the previous data survives.
                if (fresh.isNotEmpty()) _icons.value = fresh
            }
        } catch (_: Exception) {
            // content stays on the previous value / FALLBACK_DATA
        }
    }

    /**
     * Keys here double as the category ids callers pass to categoryIcons. Many emojis such as "🚪"
     * appear in several lists, which is why allKnownEmojis collapses them into a Set.
     */
    companion object {
        /** Offline/first-run fallback. */
        private val FALLBACK_DATA = mapOf(
            "general" to listOf(
                "📍", "🍽️", "ℹ️", "⚠️", "📷", "🚨", "🅿️", "🚌", "🚾", "🗑️", "🪧", "👤",
                "👥", "👨‍👩‍👧‍👦", "🧑‍🤝‍🧑", "👴", "👵", "🌊", "🎯", "⛺", "🪦", "🎤", "⛰️",
                "🚩", "🎪", "🎓", "🌲", "🎢", "🗺️", "🌆", "🪴", "🏠", "🏨", "🌳", "🎒",
                "🏖️", "📸", "⛳", "🛶", "🥾", "🦁",
            ),
            "akwen" to listOf("⛵", "⚓", "🌉", "🌾", "🎈", "🎣", "🏂", "🏄", "🏊", "🏝️", "🏞️", "🏴‍☠️", "🐊", "🐟", "🐬", "👙", "💧", "🔴", "🚗", "🚢", "🛟", "🛥️", "🤙", "🦆", "🦟", "🪵"),
            "asg" to listOf("🚪", "🚧", "🛑", "✖️", "🌿", "🎙️", "🏁", "🏚️", "🏢", "🏯", "💣", "💥", "💼", "📡", "📦", "📻", "🔁", "🔄", "🔋", "🗼", "🚗", "🛡️", "🧨", "🧱"),
            "biwak" to listOf("🚪", "⛺", "🪵", "☀️", "🌿", "🍄", "🍓", "🎣", "🏊", "🏕️", "💧", "📦", "🔥", "🚐", "🚲", "🚿", "🛏️", "🛖", "🛠️", "🥩", "🪓", "🪨", "🫐"),
            "cmentarz" to listOf("🚪", "🧱", "⛪", "☪️", "⚱️", "⛲", "✝️", "✡️", "🌸", "🌹", "🌿", "🏚️", "🏛️", "🏞️", "💐", "💧", "🔥", "🕍", "🕯️", "🗽", "🗿", "🚰", "🚶", "🛕", "🦆", "🪨"),
            "festiwal" to listOf("🚪", "🎟️", "🎫", "♻️", "⚡", "⛑️", "⛱️", "🌿", "🍦", "🍭", "🍺", "🍿", "🎆", "🎠", "🎡", "🎥", "🎧", "🎨", "🎸", "🎹", "🏁", "🏊", "🔋", "🔌", "🔵", "🕺", "🗽", "🗿", "🚿", "🪑", "🪩", "🪵"),
            "gory" to listOf("🚪", "🥾", "⛰️", "🌿", "🏔️", "🏞️", "🏯", "🏰", "💧", "🕳️", "🗻", "🛖", "🦇", "🦌", "🦝", "🧗", "🧱", "🪨", "🪵"),
            "gra_miejska" to listOf("🚪", "🏁", "🗺️", "⏱️", "❓", "🌿", "🎨", "🏆", "🏚️", "🏛️", "💼", "📜", "📦", "🔄", "🔍", "🔒", "🕵️", "🖌️", "🗝️", "🗽", "🗿", "🤖", "🧩", "🧱", "🪙"),
            "jarmark" to listOf("🚪", "🎪", "🎄", "☕", "🌟", "🌭", "🍦", "🍪", "🍯", "🍺", "🎁", "🎟️", "🎠", "🎡", "🎫", "🎸", "🏛️", "🐴", "👶", "💡", "🕯️", "🛍️", "🛖", "🧱", "🧸", "🪵"),
            "kampus" to listOf("🚪", "🚧", "🏢", "☕", "⚡", "⛲", "🍹", "🎭", "🏀", "🏃", "🏋️", "🏛️", "🏫", "📚", "🔌", "🖨️", "🚶", "🛏️", "🛝", "🧒", "🧪", "🧱"),
            "las" to listOf("🚪", "🚧", "🌲", "⛪", "✖️", "🌱", "🌾", "🌿", "🍄", "🍓", "🏯", "🏰", "🐗", "💧", "🕳️", "🗼", "🚜", "🚲", "🛖", "🦆", "🦌", "🦝", "🦟", "🧗", "🪓", "🪨", "🪵", "🫐"),
            "lunapark" to listOf("🚪", "🎟️", "💵", "⛑️", "🍦", "🍭", "🍺", "🍿", "🎆", "🎈", "🎠", "🎡", "🎫", "🎭", "🎸", "🏊", "🏎️", "👻", "💀", "💥", "🔫", "🔵", "🚀", "🚂", "🛝", "🤛", "🤸"),
            "mapa_piratow" to listOf("🚪", "⛵", "🏝️", "☀️", "☠️", "⚔️", "🌴", "🌾", "🍺", "🏊", "🏚️", "🏞️", "🏰", "🏴‍☠️", "🐊", "🐠", "💎", "💧", "🔥", "🕳️", "🚢", "🛖", "🦇", "🦜", "🧗", "🧭", "🧱", "🪙", "🪨", "🪵"),
            "miasto" to listOf("🚪", "🚧", "🏙️", "♻️", "⛪", "⛲", "🌉", "🌿", "🍻", "🎭", "🏚️", "🏛️", "🏢", "🏥", "🏪", "🏫", "🏬", "📚", "🖨️", "🗽", "🗿", "🚇", "🚊", "🚏", "🚕", "🚲", "🚶", "🛝", "🦮", "🧒", "🧱"),
            "ogrody_dzialkowe" to listOf("🚪", "🚧", "🔑", "⛲", "🌱", "🌷", "🌻", "🌽", "🌿", "🍅", "🍏", "🍒", "🍓", "🍯", "🏢", "🐝", "💧", "🔥", "🚰", "🚶", "🛖", "🛝", "🥕", "🦔", "🧒", "🪓", "🪵"),
            "osobista" to listOf("🚪", "🔑", "🏠", "☕", "⛪", "✈️", "✉️", "🌿", "🍕", "🎬", "🏋️", "🏡", "🏢", "🏥", "🏪", "🏫", "🐈", "🐾", "💇", "💻", "💼", "📮", "🚗", "🛋️", "🛍️", "🛒", "🛝", "🛠️", "🤝", "🦮", "🧸"),
            "osrodek_wczasowy" to listOf("🚪", "🚧", "🛎️", "⛱️", "🌅", "🍺", "🎟️", "🎮", "🎱", "🎸", "🏊", "🏋️", "💆", "🔥", "🚲", "🚶", "🚿", "🛏️", "🛖", "🛝", "🛴", "🤸", "🥩", "🧖", "🧸", "🧺", "🧼", "🪓", "🪵"),
            "park" to listOf("🚪", "🧱", "🌳", "☀️", "☕", "♻️", "⛲", "🌉", "🌷", "🌹", "🌺", "🌻", "🌼", "🌿", "🎨", "🎸", "🏛️", "🏞️", "🐕", "💧", "🕒", "🗿", "🚲", "🚶", "🛝", "🛷", "🤸", "🦅", "🦆", "🦜", "🦮", "🪑", "🪵"),
            "pielgrzymka" to listOf("🚪", "🤝", "⛪", "✝️", "🌟", "🌹", "🌿", "🎶", "🏁", "🏛️", "🏫", "💧", "📿", "🕯️", "🚰", "🛏️", "🛐", "🪑", "🪨", "🪵"),
            "plaza" to listOf("🚪", "🚶", "🏖️", "⚓", "⚽", "⛱️", "🌅", "🌉", "🌾", "🍦", "🍹", "🏊", "🏐", "🐚", "🐠", "🐬", "🔴", "🗼", "🚣", "🛟", "🤽", "🦀", "🦞", "🧇", "🩴", "🪁", "🪑", "🪨", "🪵"),
            "plener" to listOf("🚪", "🥾", "🗺️", "⛪", "✖️", "🌅", "🌻", "🌾", "🌿", "🍄", "🍏", "🍒", "🏊", "🏞️", "🏯", "🏰", "🐗", "🐝", "💧", "🦋", "🦌", "🦔", "🦜", "🦝", "🧗", "🪨", "🪵"),
            "pole_golfowe" to listOf("🚪", "🏢", "🔑", "⏳", "☕", "🍺", "🏌️", "🏛️", "🏜️", "🏞️", "🏳️", "🐕", "🚗", "🚶", "🟢", "🦆", "🦮", "🪑", "🪨", "🪵"),
            "splyw" to listOf("🚪", "🛶", "🌊", "⚓", "⚡", "⛵", "🌅", "🎣", "🏁", "🏊", "🏕️", "🏞️", "🐟", "💧", "🔥", "🚣", "🚶", "🛟", "🛠️", "🦆", "🪓", "🪨", "🪵"),
            "szlak_turystyczny" to listOf("🚪", "🥾", "🗺️", "⛓️", "⛪", "✖️", "🌅", "🌉", "🏁", "🏆", "🏞️", "🏯", "🏰", "🐗", "💧", "📊", "📥", "🔄", "🕳️", "🛖", "🦅", "🦇", "🦌", "🦝", "🧗", "🧱", "🪨", "🪵"),
            "zoo" to listOf("🚪", "🎟️", "🦁", "♻️", "⛲", "🌴", "🌹", "🌿", "🍦", "🍭", "🍿", "🎠", "🎫", "🏞️", "🐊", "🐍", "🐐", "🐑", "🐒", "🐘", "🐝", "🐟", "🐠", "🐢", "🐧", "🐯", "🐻", "🚂", "🛝", "🥕", "🥜", "🥩", "🦂", "🦅", "🦆", "🦈", "🦋", "🦎", "🦏", "🦒", "🦓", "🦔", "🦘", "🦚", "🦛", "🦜", "🦡", "🦢", "🦦", "🦮", "🧒", "🪶"),
        )
    }
}
