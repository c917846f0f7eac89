package com.calvarix.waypoint.app.ui.util

import android.content.Context

object VersionUtils {
    
    /**
     * Wewnętrzny tag wydania.
     */
    fun getCurrentVersionName(): String = "T.167"
    
    /**
     * Zwraca internalny numer „wersji” (5167 dla T.167)
     */
    fun getCurrentVersionCode(): Int {
        // Compared with the stored value in hasVersionChanged, so it must change whenever the tag
        // above changes.
        return 5167
    }
    
    /**
     * Pobiera zapisany numer wersji jako Int.
     * Zwraca -1 jeśli brak zapisu (pierwsze uruchomienie)
     */
    fun getLastVersionCode(ctx: Context): Int {
        val prefs = ctx.getSharedPreferences("app_version", Context.MODE_PRIVATE)
        return prefs.getInt("last_version_code", -1)
    }
    
    /**
     * Zapisuje aktualny numer wersji
     */
    fun saveCurrentVersionCode(ctx: Context) {
        val prefs = ctx.getSharedPreferences("app_version", Context.MODE_PRIVATE)
        prefs.edit().putInt("last_version_code", getCurrentVersionCode()).apply()
    }
    
    /**
     * Sprawdza czy wersja się zmieniła
     */
    fun hasVersionChanged(ctx: Context): Boolean {
        val lastCode = getLastVersionCode(ctx)
        // -1 means nothing has been saved yet, so a first install never counts as an update.
        return lastCode != -1 && lastCode != getCurrentVersionCode()
    }
    
    /**
     * Generuje wiadomość o aktualizacji
     */
    fun getVersionUpdateMessage(ctx: Context): String {
        val lastCode = getLastVersionCode(ctx)
        // With no saved code the message shows "1.0.0"; otherwise it shows the raw code, e.g.
        // "v5166".
        val lastVersion = if (lastCode == -1) "1.0.0" else "v${lastCode}"
        val currentVersion = getCurrentVersionName()
        return "Zaktualizowano z $lastVersion na $currentVersion"
    }
}
