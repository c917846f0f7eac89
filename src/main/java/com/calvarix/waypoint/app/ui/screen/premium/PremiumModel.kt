/*
 * Pack catalog plus stateless helpers that derive the screen mode, covered days and display
 * strings from a balance.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import com.calvarix.waypoint.data.remote.dto.CreditBalanceDto

/**
 * Prices are preformatted strings; only the 2500 pack is Popular and the 50000 pack is Best.
 */
val CREDIT_PACKS: List<CreditPack> = listOf(
    CreditPack("credits_100", 100, "\$3,00", "12,60 zł", "3,00¢/kr"),
    CreditPack("credits_250", 250, "\$7,20", "30,24 zł", "2,88¢/kr"),
    CreditPack("credits_500", 500, "\$13,75", "57,75 zł", "2,75¢/kr"),
    CreditPack("credits_1000", 1000, "\$26,30", "110,46 zł", "2,63¢/kr"),
    CreditPack("credits_2500", 2500, "\$62,50", "262,50 zł", "2,50¢/kr", PackRibbon.Popular),
    CreditPack("credits_5000", 5000, "\$119,00", "499,80 zł", "2,38¢/kr"),
    CreditPack("credits_10000", 10000, "\$225,00", "945,00 zł", "2,25¢/kr"),
    CreditPack("credits_25000", 25000, "\$532,50", "2.236,50 zł", "2,13¢/kr"),
    CreditPack("credits_50000", 50000, "\$999,00", "4.195,80 zł", "2,00¢/kr", PackRibbon.Best),
)

/** Tryb ekranu — wyliczany z flag VIP/Social, bilansu i dziennego zużycia. */
internal fun premiumModeOf(dto: CreditBalanceDto): PremiumUiMode = when {
    // Combined VIP and Social must be tested first, or VipSocial would never match.
    dto.isVip && dto.isSocial -> PremiumUiMode.VipSocial
    dto.isVip -> PremiumUiMode.Vip
    dto.isSocial -> PremiumUiMode.Social
    // A zero balance with no burn falls through to Active.
    dto.balance == 0 && dto.dailyFeatureBurn > 0 -> PremiumUiMode.Paused
    else -> PremiumUiMode.Active
}

/** Dni opłacone z góry; null = nieskończoność. */
internal fun premiumDays(balance: Int, burn: Int): Int? =
    if (burn <= 0) null else balance / burn

/** Kredyty na miesiąc po odjęciu 30 dni zużycia, zaokrąglone w dół do wielokrotności 30. */
internal fun monthlyGuests(balance: Int, burn: Int): Int {
    // Example: balance 1000 and burn 20 give (1000 - 600) / 30 = 13, returned as 390.
    val guestNights = if (burn <= 0) balance / 30 else maxOf(0, (balance - burn * 30) / 30)
    return guestNights * 30
}

/**
 * Example: 45 gives 45 dni, 120 gives 4.0 mies., and 800 gives 2.2 lat; the decimal separator
 * follows the default locale.
 */
internal fun formatDaysValue(days: Int?): Pair<String, String> = when {
    days == null -> "∞" to "dni"
    days < 90 -> days.toString() to "dni"
    days < 730 -> "%.1f".format(days / 30.0f) to "mies."
    else -> "%.1f".format(days / 365.0f) to "lat"
}

/** Polska separacja tysięcy NBSP-em (1000000 → "1\u00A0000\u00A0000"). */
internal fun formatThousands(n: Int): String =
    n.toString().reversed().chunked(3).joinToString("\u00A0").reversed()
