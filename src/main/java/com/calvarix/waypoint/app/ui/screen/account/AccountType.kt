/*
 * Defines four account kinds with display texts, and parses a kind back from its constant name.
 */
package com.calvarix.waypoint.app.ui.screen.account

enum class AccountType(val label: String, val description: String) {
    PRIVATE("Prywatne", "Standardowe konto"),
    VIP("VIP", "Wszystkie funkcje premium bez kosztów"),
    OFFICIAL("Oficjalne", "Weryfikowane konto, widoczne w pobliżu"),
    SOCIAL("Społeczne", "Przestrzenie publiczne bez opłat"),
}

/**
 * Matches the constant name exactly, not the label: "VIP" gives VIP, while "vip" or "Prywatne"
 * gives null.
 */
fun String.toAccountType(): AccountType? =
    AccountType.entries.firstOrNull { it.name == this }
