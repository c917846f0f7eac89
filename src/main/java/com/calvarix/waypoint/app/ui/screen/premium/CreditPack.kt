package com.calvarix.waypoint.app.ui.screen.premium

// ─── Pakiety kredytów ───

data class CreditPack(
    val productId: String,
    val credits: Int,
    val usd: String,
    val pln: String,
    val centsPerCredit: String,
    val ribbon: PackRibbon = PackRibbon.None,
)
