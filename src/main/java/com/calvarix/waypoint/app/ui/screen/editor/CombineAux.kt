/*
 * Packs three editor state values into one Triple, unchanged and in order.
 */
package com.calvarix.waypoint.app.ui.screen.editor

internal fun combineAux(isSharing: Boolean, vs: ViewerState, overlay: OverlayState): Triple<Boolean, ViewerState, OverlayState> = Triple(isSharing, vs, overlay)
