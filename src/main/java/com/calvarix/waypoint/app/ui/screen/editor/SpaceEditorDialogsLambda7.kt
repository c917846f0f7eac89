/*
 * Captures a point sheet state, a template list, coordinates and callbacks, and on each call
 * forwards them with the received composer and flags to spaceEditorDialogsLambda7, adding no
 * logic.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import com.calvarix.waypoint.app.ui.screen.editor.sheet.PointSheetState

class SpaceEditorDialogsLambda7(
	private val state: PointSheetState,
	private val items: List<ContentTemplate<*>>,
	private val isEnabled: Boolean,
	private val lat: Double?,
	private val lon: Double?,
	private val onSelect: (String?) -> Unit,
	private val onSave: (String, String?, String?, String, Color?, SpaceShape?) -> Unit,
	private val onMove: (String?, Float?, Float?) -> Unit,
	private val onDrop: (String?, Float?, Float?, Color?) -> Unit,
	private val onOpen: (String?) -> Unit,
	private val onClose: (android.net.Uri?) -> Unit,
	private val changed: Int,
	private val changed1: Int,
) : Function2<Composer?, Int?, Unit> {
	override fun invoke(composer: Composer?, flags: Int?) {
        // Keep this order aligned with the target's parameters: lat and lon, onSelect and onOpen,
        // and changed and changed1 each share a type, so swapping them compiles silently.
        spaceEditorDialogsLambda7(
				state,
				items,
				isEnabled,
				lat,
				lon,
				onSelect,
				onSave,
				onMove,
				onDrop,
				onOpen,
				onClose,
				changed,
				changed1,
				composer,
				flags,
			)
    }

}
