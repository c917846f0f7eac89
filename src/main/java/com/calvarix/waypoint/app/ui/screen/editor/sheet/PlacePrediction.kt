package com.calvarix.waypoint.app.ui.screen.editor.sheet

// ─── Prediction suggestion ────────────────────────────────────────────────────

internal data class PlacePrediction(
    val placeId: String,
    val primary: String,
    val secondary: String,
)
