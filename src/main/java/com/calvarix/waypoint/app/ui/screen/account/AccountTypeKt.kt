package com.calvarix.waypoint.app.ui.screen.account

/**
 * This is an exact, case-sensitive match on the enum name. An unknown string or a label string
 * gives null.
 */
fun String.toAccountType(): AccountType? =
    AccountType.entries.firstOrNull { it.name == this }
