/*
 * Holds the fixed list of languages offered for selection, in display order. It also provides a
 * lookup by tag and the tags that can be selected, computed once from ALL when the object is first
 * used and leaving out UPCOMING entries.
 */
package com.calvarix.waypoint.app

object AppLanguages {

    /** Tag "auto" — podążaj za językiem systemu. */
    const val SYSTEM_TAG = ""

    /**
     * List order is display order. Entries without an explicit status default to NORMAL.
     */
    val ALL: List<AppLanguage> = listOf(
        AppLanguage("pl", "Polski", R.string.lang_name_pl),
        AppLanguage("en", "English", R.string.lang_name_en),
        AppLanguage("de", "Deutsch", R.string.lang_name_de),
        AppLanguage("es", "Español", R.string.lang_name_es),
        AppLanguage("fr", "Français", R.string.lang_name_fr),
        AppLanguage("pt-BR", "Português (BR)", R.string.lang_name_pt),
        AppLanguage("ru", "Русский", R.string.lang_name_ru),
        AppLanguage("zh-CN", "简体中文", R.string.lang_name_zh, LangStatus.BETA),
        AppLanguage("ja", "日本語", R.string.lang_name_ja, LangStatus.BETA),
        AppLanguage("hi", "हिन्दी", R.string.lang_name_hi, LangStatus.BETA),
        AppLanguage("ko", "한국어", R.string.lang_name_ko, LangStatus.BETA),
        AppLanguage("id", "Bahasa Indonesia", R.string.lang_name_id),
        AppLanguage("tr", "Türkçe", R.string.lang_name_tr),
        // UPCOMING — planowane, jeszcze niewłączone.
        AppLanguage("ar", "العربية", R.string.lang_name_ar, LangStatus.UPCOMING),
    )

    /**
     * Exact, case-sensitive linear match: "pt" finds nothing because the entry is "pt-BR". Unknown
     * tags give null.
     */
    fun byTag(tag: String): AppLanguage? = ALL.find { it.tag == tag }

    /** Tagi języków wybieralnych. */
    val ENABLED_TAGS: List<String> = ALL.filter { it.enabled }.map { it.tag }
}
