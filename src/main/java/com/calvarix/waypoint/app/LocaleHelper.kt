package com.calvarix.waypoint.app

import android.app.LocaleManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Pomocnik wyboru języka aplikacji (runtime).
 *
 * - **Android 13+** — natywny per-app `LocaleManager`.
 * - **Starsze wersje** — tag zapisany w SharedPreferences i stosowany
 *   przez [applyLocale].
 */
object LocaleHelper {

    /** Natywne per-app ustawienie języka dostępne od Android 13. */
    private val isNative: Boolean
        get() = Build.VERSION.SDK_INT >= 33

    /** Aktywny tag języka ("" = domyślny systemowy). */
    fun getLanguage(context: Context): String {
        if (isNative) {
            val list = context.getSystemService(LocaleManager::class.java)!!
                .applicationLocales
            // Only the first per-app locale is reported; an empty list means following the system.
            return if (!list.isEmpty) list[0].toLanguageTag() else ""
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, "") ?: ""
    }

    /**
     * Ustaw aktywny tag języka. "" = wróć do systemu (domyślny).
     *
     * @return `true` gdy tag zapisano w preferencjach (stosowany przez
     *   [applyLocale]), `false` gdy ustawiono go przez systemowy `LocaleManager`.
     */
    fun setLanguage(context: Context, tag: String): Boolean {
        if (isNative) {
            // An empty list clears the per-app setting so the system language applies.
            val list = if (tag.isEmpty()) LocaleList.getEmptyLocaleList()
                       else LocaleList(Locale.forLanguageTag(tag))
            context.getSystemService(LocaleManager::class.java)!!
                .applicationLocales = list
            return false
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANGUAGE, tag)
            .commit()
        return true
    }

    /**
     * Zbuduj kontekst z wybranym locale. Na Android 13+ zwraca kontekst
     * niezmieniony — locale ustawia system.
     */
    fun applyLocale(context: Context): Context {
        // On 33+ the stored preference is never read, even if it was saved on an older version.
        if (isNative) return context

        val tag = getLanguage(context)
        if (tag.isEmpty()) return context

        val locale = Locale.forLanguageTag(tag)
        // Changes the process-wide default, which also affects locale-dependent formatting outside
        // this context.
        Locale.setDefault(locale)
        // Copy, so the configuration of the passed context is not modified.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /** `true` gdy użytkownik zatwierdził betę języka [tag]. */
    fun isBetaAcknowledged(context: Context, tag: String): Boolean =
        prefs(context).getStringSet(KEY_BETA_ACK, emptySet())?.contains(tag) == true

    /** Zapisz zatwierdzenie [tag]. Idempotentne. */
    fun acknowledgeBeta(context: Context, tag: String) {
        val set = prefs(context).getStringSet(KEY_BETA_ACK, emptySet()) ?: emptySet()
        // Nowy zbiór zamiast modyfikacji zwróconego przez getStringSet.
        prefs(context).edit().putStringSet(KEY_BETA_ACK, set + tag).commit()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private const val PREFS_NAME    = "waypoint_locale"
    private const val KEY_LANGUAGE  = "language"
    private const val KEY_BETA_ACK  = "beta_ack"
}
