package com.calvarix.waypoint.app

import androidx.annotation.StringRes

/**
 * Jeden wpis w liście wyboru języka.
 *
 * [tag] — BCP-47 (np. "pl", "en").
 * [endonym] — nazwa języka w jego własnym brzmieniu.
 * [nameRes] — zasób z nazwą języka.
 */
data class AppLanguage(
    val tag: String,
    val endonym: String,
    @StringRes val nameRes: Int,
    val status: LangStatus = LangStatus.NORMAL,
) {
    /** Wybieralne; UPCOMING nie jest włączone. */
    val enabled: Boolean get() = status != LangStatus.UPCOMING
}
