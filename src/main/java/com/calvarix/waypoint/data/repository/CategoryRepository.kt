/*
 * Holds the category list in a StateFlow seeded with a built-in list, so the app has categories
 * before or without the backend. refresh() replaces that list with the API's categories sorted by
 * sortOrder. byId() reads whichever list is current. No call order is required: byId works before
 * any refresh.
 */
package com.calvarix.waypoint.data.repository

import com.calvarix.waypoint.data.model.Category
import com.calvarix.waypoint.data.remote.WayPointApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Trzyma listę kategorii. Hardcoded fallback na czas niedostępności backendu.
 */
@Singleton
class CategoryRepository @Inject constructor(
    private val api: WayPointApi
) {

    /**
     * The flow starts at the built-in list, so collectors and byId get categories immediately,
     * even when no refresh ever succeeds.
     */
    private val _categories = MutableStateFlow(FALLBACK)
    val categories: StateFlow<List<Category>> = _categories.asStateFlow()

    /**
     * Searches only the current list. A null id, or an id not in the list, yields null. If ids
     * repeat, the first match wins.
     */
    fun byId(id: String?): Category? = _categories.value.firstOrNull { it.id == id }

    // Pobiera kategorie z API; błędy i pusta odpowiedź zostawiają bieżącą listę.
    suspend fun refresh() {
        try {
            val response = api.getCategories()
            if (response.isSuccessful) {
                // A null body makes items null, which the check below treats like an empty
                // response.
                val items = response.body()?.map {
                    Category(id = it.id, name = it.name, emoji = it.emoji, sortOrder = it.sortOrder)
                }
                if (!items.isNullOrEmpty()) {
                    // Sorting makes the displayed order follow sortOrder rather than response
                    // order; e.g. items with sortOrder 5, 0, 2 are stored as 0, 2, 5.
                    _categories.value = items.sortedBy { it.sortOrder }
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The entries' sortOrder values already run 0 to 23 in list order, matching what refresh
         * stores after sorting.
         */
        private val FALLBACK = listOf(
            Category("akwen", "Akwen", "\ud83c\udf0a", 0),
            Category("asg", "ASG", "\ud83c\udfaf", 1),
            Category("biwak", "Biwak", "\u26fa", 2),
            Category("cmentarz", "Cmentarz", "\ud83e\udea6", 3),
            Category("festiwal", "Festiwal", "\ud83c\udfa4", 4),
            Category("gory", "G\u00f3ry", "\u26f0\ufe0f", 5),
            Category("gra_miejska", "Gra Miejska", "\ud83d\udea9", 6),
            Category("jarmark", "Jarmark", "\ud83c\udfaa", 7),
            Category("kampus", "Kampus", "\ud83c\udf93", 8),
            Category("las", "Las", "\ud83c\udf32", 9),
            Category("lunapark", "Lunapark", "\ud83c\udfa2", 10),
            Category("mapa_piratow", "Mapa pirat\u00f3w", "\ud83d\uddfa\ufe0f", 11),
            Category("miasto", "Miasto", "\ud83c\udf06", 12),
            Category("ogrody_dzialkowe", "Ogrody dzia\u0142kowe", "\ud83e\udeb4", 13),
            Category("osobista", "Osobista", "\ud83c\udfe0", 14),
            Category("osrodek_wczasowy", "O\u015brodek wczasowy", "\ud83c\udfe8", 15),
            Category("park", "Park", "\ud83c\udf33", 16),
            Category("pielgrzymka", "Pielgrzymka", "\ud83c\udf92", 17),
            Category("plaza", "Pla\u017ca", "\ud83c\udfd6\ufe0f", 18),
            Category("plener", "Plener", "\ud83d\udcf8", 19),
            Category("pole_golfowe", "Pole golfowe", "\u26f3", 20),
            Category("splyw", "Sp\u0142yw", "\ud83d\udef6", 21),
            Category("szlak_turystyczny", "Szlak turystyczny", "\ud83e\udd7e", 22),
            Category("zoo", "Zoo", "\ud83e\udd81", 23)
        )
    }
}
