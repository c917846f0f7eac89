package com.calvarix.waypoint.app.ui.screen.premium

// ─── Stan ekranu ───

enum class PremiumUiMode { Active, Vip, Social, VipSocial, Paused }
