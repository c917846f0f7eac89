/*
 * Composables for the editor's top bar: a row holding the back button, a tappable Space icon, an
 * inline-editable name and an optional access-type control. Values flow down as plain parameters
 * and every change goes back up through callbacks (onIconTap, onCommitName, onTypeToggle), so the
 * bar stores nothing itself and shows new values only once the caller passes them in again.
 * EditableName keeps its own local editing state and reports only the final text when editing
 * ends. IconCircleButton is a separate round click target that the bar does not use.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.component.BackButton
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.AccessType

/**
 * Bar superior del editor: muestra el icono del Space, su nombre editable,
 * los controles de tipo público/privado y el botón de volver.
 */
@Composable
fun EditorAppBar(
    icon: String,
    name: String,
    accessType: AccessType,
    onBack: () -> Unit,
    onIconTap: () -> Unit,
    onCommitName: (String) -> Unit,
    onTypeToggle: (AccessType) -> Unit,
    canChangeAccessType: Boolean = true,
    showAccessControl: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BackButton(onBack)

        Spacer(Modifier.width(4.dp))

        SpaceIcon(
            raw = icon,
            size = 32.dp,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onIconTap),
        )

        Spacer(Modifier.width(8.dp))

        // weight(1f) gives the name all width left over by the fixed-size items, so the access
        // control and trailing spacer stay pinned to the right end and a long name is cut with an
        // ellipsis instead of pushing them off screen.
        EditableName(
            name = name,
            onCommit = onCommitName,
            modifier = Modifier.weight(1f),
        )

        // showAccessControl = false hides both the switch and the badge; canChangeAccessType only
        // picks between them when the control is shown.
        if (showAccessControl) {
            if (canChangeAccessType) {
                AccessTypeSwitch(accessType = accessType, onToggle = onTypeToggle)
            } else {
                AccessTypeBadge(accessType = accessType)
            }
        }

        Spacer(Modifier.width(8.dp))
    }
}

/**
 * Nombre del Space que pasa de texto plano a campo editable al tocarlo.
 * Confirma el nombre al perder el foco o al pulsar Done.
 */
@Composable
fun EditableName(
    name: String,
    onCommit: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val pal = LocalWayPointPalette.current
    var isEditing by remember { mutableStateOf(false) }
    // Keyed on name, so when the caller passes a new name (for example after a commit turns "Trip"
    // into "Trip 2") the draft starts again from that value.
    var draftName by remember(name) { mutableStateOf(name) }
    val focusRequester = remember { FocusRequester() }

    if (isEditing) {
        // Keyed on Unit inside the editing branch, so it runs once each time editing begins,
        // moving focus to the field so the keyboard opens without a second tap.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        // onFocusChanged can report an unfocused state before the focus request has taken effect;
        // committing only after the field has been focused at least once keeps editing from
        // closing as soon as it opens. It is remembered inside the branch, so it starts false for
        // every edit session.
        var wasFocused by remember { mutableStateOf(false) }
        BasicTextField(
            value = draftName,
            onValueChange = { draftName = it },
            modifier = modifier
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        wasFocused = true
                    } else if (wasFocused) {
                        // Tapping elsewhere commits the draft as typed, including unchanged or
                        // empty text; no trimming or checking happens here.
                        onCommit(draftName)
                        isEditing = false
                    }
                }
                .padding(horizontal = 4.dp, vertical = 4.dp),
            textStyle = LocalTextStyle.current.copy(
                color = pal.text,
                fontSize = 18.sp,
                fontWeight = FontWeight.W700,
                letterSpacing = (-0.2).sp,
            ),
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                onCommit(draftName)
                isEditing = false
            }),
            cursorBrush = SolidColor(pal.text),
        )
    } else {
        Text(
            text = name,
            modifier = modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // The draft is reset to the shown name so text from an earlier edit does not
                    // come back when editing starts again.
                    draftName = name
                    isEditing = true
                }
                .padding(horizontal = 4.dp, vertical = 4.dp),
            color = pal.text,
            fontSize = 18.sp,
            fontWeight = FontWeight.W700,
            letterSpacing = (-0.2).sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Switch para alternar entre Space público (ámbar) y privado (gris).
 * Usa un Switch de Material con colores de marca diferentes a los default.
 */
@Composable
fun AccessTypeSwitch(
    accessType: AccessType,
    onToggle: (AccessType) -> Unit,
) {
    // Only PUBLIC counts as checked; any other AccessType shows the switch off.
    val isPublic = accessType == AccessType.PUBLIC

    // The switch only mirrors accessType and keeps no state of its own. Turning it on reports
    // PUBLIC and turning it off always reports CLOSED, whatever non-public value was there before,
    // and it stays in place until the caller passes the new type back.
    Switch(
        checked = isPublic,
        onCheckedChange = { checked ->
            onToggle(if (checked) AccessType.PUBLIC else AccessType.CLOSED)
        },
        thumbContent = {
            Text(
                text = if (isPublic) "🌐" else "🔒",
                fontSize = 13.sp,
            )
        },
        colors = SwitchDefaults.colors(
            checkedThumbColor = WayPointColors.PublicAmber,
            checkedTrackColor = WayPointColors.PublicAmber.copy(alpha = 0.3f),
            checkedBorderColor = WayPointColors.PublicAmber,
            uncheckedThumbColor = WayPointColors.PrivateGrey,
            uncheckedTrackColor = WayPointColors.PrivateGrey.copy(alpha = 0.2f),
            uncheckedBorderColor = WayPointColors.PrivateGrey,
        ),
    )
}

/**
 * Badge de solo lectura que muestra el tipo de acceso del Space sin permitir
 * cambiarlo. Se usa cuando no se puede cambiar el tipo de acceso.
 */
@Composable
private fun AccessTypeBadge(accessType: AccessType) {
    // Uses the same mapping as the switch thumb: PUBLIC shows the globe and every other value
    // shows the lock.
    val emoji = if (accessType == AccessType.PUBLIC) "🌐" else "🔒"
    androidx.compose.material3.Text(
        text = emoji,
        modifier = Modifier.padding(horizontal = 8.dp),
        fontSize = 18.sp,
    )
}

/**
 * Botón circular con contenido centrado.
 */
@Composable
fun IconCircleButton(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The 44dp box is clipped to a circle before clickable, so both the ripple and the touch area
    // are round, and content is centred inside it.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
