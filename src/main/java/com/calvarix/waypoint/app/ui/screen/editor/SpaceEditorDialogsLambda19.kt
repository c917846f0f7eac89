/*
 * Stores editor state, two flags, an access type and many callbacks, and on each call forwards
 * them all, followed by the received composer and flags, to spaceEditorDialogsLambda19; it adds no
 * logic of its own.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import com.calvarix.waypoint.app.ui.screen.editor.sheet.PointSheetState
import com.calvarix.waypoint.data.model.AccessType

class SpaceEditorDialogsLambda19(
	private val uiState: SpaceEditorUiState,
	private val sheetState: PointSheetState,
	private val onPick: (String?) -> Unit,
	private val isFirstFlag: Boolean,
	private val onEdit: (String?) -> Unit,
	private val accessType: AccessType,
	private val onRemove: (String?) -> Unit,
	private val isSecondFlag: Boolean,
	private val onSave: (String, String?, String?, String, Color?, SpaceShape?) -> Unit,
	private val onMove: (String?, Float?, Float?) -> Unit,
	private val onDrop: (String?, Float?, Float?, Color?) -> Unit,
	private val onOpen: (String?) -> Unit,
	private val onClose: (android.net.Uri?) -> Unit,
	private val onConfirm: (String) -> Unit,
	private val onToggle: (String, Boolean) -> Unit,
	private val onDismiss: () -> Unit,
	private val changed: Int,
	private val changed1: Int,
) : Function2<Composer?, Int?, Unit> {
	/**
	 * Composer and flags are nullable here and are passed on without any check.
	 */
	override fun invoke(composer: Composer?, flags: Int?) {
        // Order must match the target's parameters; four (String?) -> Unit callbacks, two Booleans
        // and two Ints share types, so a swap would still compile.
        spaceEditorDialogsLambda19(
				uiState,
				sheetState,
				onPick,
				isFirstFlag,
				onEdit,
				accessType,
				onRemove,
				isSecondFlag,
				onSave,
				onMove,
				onDrop,
				onOpen,
				onClose,
				onConfirm,
				onToggle,
				onDismiss,
				changed,
				changed1,
				composer,
				flags,
			)
    }

}
