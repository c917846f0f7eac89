/*
 * Renders the body of a sheet for a point slot that is already filled: a header for editing the
 * name and icon, two location-source actions, and clear and delete actions. OccupiedSlotContent
 * stacks these pieces in a fixed order and passes every user action out through callbacks, so the
 * caller owns the point data. The only local state is the header's inline name editor, which
 * reports a new name through onNameChange only when the IME Done action fires. The header,
 * MetaLine, PointSheetDivider, PointSheetSectionLabel and ActionRow all take their colors from
 * LocalWayPointPalette or from fixed color values.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.screen.editor.PointUi
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Kotlin evaluates the defaults for onGps, onMap and onIconPick on each call, using the arguments
 * given earlier in that call. A caller that passes only onOverride and onEdit therefore gets both
 * location rows wired to onOverride and the icon tile wired to onEdit.
 */
@Composable
fun OccupiedSlotContent(
    point:      PointUi,
    onOverride: () -> Unit,
    onEdit:     () -> Unit,
    onClear:    () -> Unit,
    onDelete:   () -> Unit,
    // Opcjonalne override-y — jeśli nie podane, onGps/onMap delegują do onOverride,
    // a onIconPick do onEdit.
    onGps:       () -> Unit = onOverride,
    onMap:       () -> Unit = onOverride,
    onIconPick:  () -> Unit = onEdit,
    onNameChange: (String) -> Unit = {},
) {
    // Kolejność: header -> "ŹRÓDŁO LOKALIZACJI" (GPS / mapa) -> kreska -> "AKCJE" (Wyczyść / Usuń).
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Nazwa edytowana przez tap w nagłówku, commit na IME Done;
        // tap na kafelku emoji otwiera picker ikon.
        EditPointHeader(
            point        = point,
            onIconClick  = onIconPick,
            onNameChange = onNameChange,
        )
        PointSheetDivider(thick = false)

        // The label is passed in mixed case and is shown uppercased by PointSheetSectionLabel.
        PointSheetSectionLabel("Źródło lokalizacji")
        // The accuracy shown in the sub line is a fixed string; no measured accuracy is read here.
        ActionRow(
            iconEmoji = "📍",
            label     = stringResource(R.string.loc_use_current),
            sub       = "GPS · dokładność ~5 m",
            tint      = TintStyle.Primary,
            onClick   = onGps,
        )
        ActionRow(
            iconEmoji = "🗺️",
            label     = stringResource(R.string.loc_pick_on_map),
            sub       = "Wybierz punkt ręcznie",
            tint      = TintStyle.Secondary,
            onClick   = onMap,
        )

        PointSheetDivider(thick = false)
        PointSheetSectionLabel("Akcje")
        // When point.hasLocation is false, the row is drawn at reduced opacity, its sub text says
        // there is nothing to clear, and the disabled clickable never calls onClear.
        ActionRow(
            iconEmoji = "🧹",  // broom/clear
            label     = stringResource(R.string.slot_clear_coords),
            sub       = if (point.hasLocation) "Zostaw nazwę i ikonę" else "Brak danych do wyczyszczenia",
            tint      = TintStyle.Plain,
            enabled   = point.hasLocation,
            onClick   = onClear,
        )
        // Grubsza kreska oddziela akcję destrukcyjną od pozostałych.
        PointSheetDivider(thick = true)
        // The delete row is always enabled and calls onDelete directly; this function adds no
        // confirmation step.
        ActionRow(
            iconEmoji = "🗑️",  // trash
            label     = stringResource(R.string.slot_delete_point),
            sub       = "Akcja nieodwracalna",
            tint      = TintStyle.Danger,
            onClick   = onDelete,
        )
    }
}

// Header edycji: avatar 56dp (ikona + badge) + nazwa 22sp (tap → inline edit z kursorem)
// + meta line pod nazwą.
@Composable
private fun EditPointHeader(
    point:        PointUi,
    // Dotknięcie kafelka emoji otwiera picker ikon.
    onIconClick:  () -> Unit,
    onNameChange: (String) -> Unit,
) {
    // The palette supplies the text and muted colors used by the name, the badge glyph and the
    // meta line.
    val pal = LocalWayPointPalette.current
    // Tap-to-edit nazwy bezpośrednio w headerze; commit następuje na IME Done.
    var editing by remember { mutableStateOf(false) }
    // The draft is keyed on point.id and point.name, so it starts over with the cursor at the end
    // whenever another point is shown or a committed rename comes back through the point.
    var draft   by remember(point.id, point.name) { mutableStateOf(TextFieldValue(point.name, TextRange(point.name.length))) }
    // The requester is remembered so that the same instance is attached to the text field and used
    // by the focus effect across recompositions.
    val focus = remember { FocusRequester() }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Avatar 56dp r14 + border white .18 + bg white .03 + badge "›" w rogu.
        // Tap otwiera picker ikon (onIconClick).
        Box(
            Modifier.size(56.dp).clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = 0.03f))
                .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(14.dp))
                .clickable(onClick = onIconClick),
            contentAlignment = Alignment.Center,
        ) {
            SpaceIcon(point.emoji, size = 30.dp)
            // Badge: 18dp zaokrąglony z "›".
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(4.dp, 4.dp)
                    .size(18.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Color(0xFF273449))
                    .border(1.5f.dp, Color(0xFF1E293B), RoundedCornerShape(9.dp)),
                contentAlignment = Alignment.Center,
            ) { Text("›", color = pal.text, fontSize = 12.sp, fontWeight = FontWeight.W700) }
        }
        // Nazwa 22sp (tap → inline edit) + meta line.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            if (editing) {
                // The effect runs each time the editing branch enters composition. Effects run
                // after the composition is applied, so the focusRequester modifier is already
                // attached when requestFocus is called.
                LaunchedEffect(Unit) { focus.requestFocus() }
                // Every edit is cut to its first 40 characters, including pasted text. On Done the
                // text is trimmed; a blank result or the unchanged name is dropped without a
                // callback, but editing ends in every case.
                BasicTextField(
                    value         = draft,
                    onValueChange = { draft = it.copy(text = it.text.take(40)) },
                    modifier      = Modifier.fillMaxWidth().focusRequester(focus),
                    textStyle     = TextStyle(color = pal.text, fontSize = 22.sp, fontWeight = FontWeight.W700),
                    // Enter = commit (zapis nazwy, wyjście z edycji).
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        val name = draft.text.trim()
                        if (name.isNotEmpty() && name != point.name) onNameChange(name)
                        editing = false
                    }),
                    singleLine  = true,
                    cursorBrush = SolidColor(Color(0xFF22C55E)),
                )
                // Podkreślenie pola w trakcie edycji.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp)
                        .height(1.5f.dp)
                        .background(Color(0xFF22C55E)),
                )
            } else {
                // A blank name shows the placeholder "Nowy punkt". Both a blank name and a name
                // that is literally "Nowy punkt" are drawn muted and italic, so a real name such
                // as "Dom" is drawn in normal text color. Tapping resets the draft from
                // point.name, so an earlier unfinished draft is discarded.
                Text(
                    text       = if (point.name.isNotBlank()) point.name else "Nowy punkt",
                    color      = if (point.name.isNotBlank() && point.name != "Nowy punkt") pal.text else pal.muted,
                    fontSize   = 22.sp,
                    fontStyle  = if (point.name.isNotBlank() && point.name != "Nowy punkt") FontStyle.Normal else FontStyle.Italic,
                    fontWeight = FontWeight.W700,
                    // Tap → inline edit nazwy z kursorem na końcu.
                    modifier = Modifier.fillMaxWidth().clickable { editing = true; draft = TextFieldValue(point.name, TextRange(point.name.length)) },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.height(4.dp))
            MetaLine(point)
        }
    }
}

// Meta line pod nazwą. Bez lokalizacji -> czerwonawa kropka + "Brak lokalizacji".
// Z lokalizacją -> zielona kropka + "Zapisana: d.MM.yyyy HH:mm" (albo "Lokalizacja gotowa" bez daty zapisu).
@Composable
fun MetaLine(point: PointUi) {
    val pal = LocalWayPointPalette.current
    // Only hasLocation decides which of the two states is drawn; savedAt matters only for the text
    // shown when a location exists.
    val isEmpty = !point.hasLocation
    val dotColor  = if (isEmpty) Color(0xFFFCA5A5) else Color(0xFF22C55E)
    val textColor = if (isEmpty) Color(0xFFFCA5A5) else pal.muted
    // Date(it) treats savedAt as milliseconds since the epoch. The pattern prints the day without
    // a leading zero, a two-digit month and a 24-hour time in the device's default time zone. A
    // null savedAt falls back to "Lokalizacja gotowa".
    val statusText = when {
        isEmpty -> "Brak lokalizacji"
        else    -> point.savedAt?.let {
            "Zapisana: " + SimpleDateFormat("d.MM.yyyy HH:mm", Locale("pl")).format(Date(it))
        } ?: "Lokalizacja gotowa"
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // A 6dp box clipped with a 3dp corner radius is a full circle.
        Box(modifier = Modifier.size(6.dp).clip(RoundedCornerShape(3.dp)).background(dotColor))
        Spacer(Modifier.width(6.dp))
        Text(statusText, color = textColor, fontSize = 11.5f.sp, fontWeight = FontWeight.W500)
    }
}

// Cienka kreska między sekcjami. thick=true = grubsza kreska przed akcją destrukcyjną
// (alpha .18 + pionowy odstęp 8dp zamiast .08 + 0dp).
@Composable
fun PointSheetDivider(thick: Boolean) {
    val pal = LocalWayPointPalette.current
    // The padding comes before the height, so only the inner 1dp or 2dp strip is painted. A thick
    // divider takes 8 + 2 + 8 = 18dp of vertical space, while a thin one takes 1dp.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = if (thick) 8.dp else 0.dp)
            .height(if (thick) 2.dp else 1.dp)
            .background(pal.text.copy(alpha = if (thick) 0.18f else 0.08f)),
    )
}

// Etykieta sekcji: 10sp, W700, letterSpacing 1.4sp, kolor pal.muted, wielkie litery (Locale "pl").
@Composable
fun PointSheetSectionLabel(text: String) {
    val pal = LocalWayPointPalette.current
    // The Polish locale gives correct uppercase forms of the diacritics, so "Źródło lokalizacji"
    // is shown as "ŹRÓDŁO LOKALIZACJI".
    Text(
        text = text.uppercase(Locale("pl")),
        color = pal.muted, fontSize = 10.sp, fontWeight = FontWeight.W700,
        letterSpacing = 1.4f.sp,
        modifier = Modifier.padding(start = 24.dp, top = 14.dp, end = 24.dp, bottom = 6.dp),
    )
}

// Wiersz akcji — Primary/Secondary (akcent), Plain (primary), Danger (czerwony).
@Composable
fun ActionRow(
    iconEmoji: String,
    label:     String,
    sub:       String,
    tint:      TintStyle,
    enabled:   Boolean = true,
    onClick:   () -> Unit,
) {
    // Primary and Secondary map to the same background color. In this function they differ only by
    // name, and both get the trailing chevron.
    val bg = when (tint) {
        TintStyle.Primary   -> WayPointColors.Accent
        TintStyle.Secondary -> WayPointColors.Accent
        TintStyle.Plain     -> WayPointColors.Primary
        TintStyle.Danger    -> Color(0xFFEF4444)
    }
    // A disabled row scales every alpha by 0.4. For example, the icon tile background becomes 0.4
    // × 0.18 = 0.072 and the sub text becomes 0.4 × 0.85 = 0.34.
    val opacity = if (enabled) 1f else 0.4f
    val fg = Color.White
    // The order of the modifiers matters. The outer padding acts as a margin that lies outside the
    // tap target. The clip comes before the background and clickable, so both the fill and the
    // ripple follow the 14dp rounded shape. The inner padding then spaces the content within the
    // painted area.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(bg.copy(alpha = opacity))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Kafelek ikony 36dp r10 z białym tłem o przezroczystości zależnej od enabled.
        Box(
            modifier = Modifier.size(36.dp).clip(RoundedCornerShape(10.dp))
                .background(Color.White.copy(alpha = opacity * 0.18f)),
            contentAlignment = Alignment.Center,
        ) { Text(iconEmoji, color = Color.Unspecified, fontSize = 18.sp) }

        // Label + sub.
        Column(modifier = Modifier.weight(1f)) {
            // The label is drawn at full foreground alpha, while the sub text and chevron use 0.85
            // of it, so the label stands out.
            Text(label, color = fg.copy(alpha = opacity), fontSize = 14.5f.sp, fontWeight = FontWeight.W700)
            Text(sub, color = fg.copy(alpha = opacity * 0.85f), fontSize = 11.5f.sp, fontWeight = FontWeight.W500)
        }
        // Strzałka tylko przy akcjach lokalizacji.
        if (tint == TintStyle.Primary || tint == TintStyle.Secondary) {
            // The chevron shares the sub text's reduced alpha, so it also fades on a disabled row.
            Text("›", color = fg.copy(alpha = opacity * 0.85f), fontSize = 20.sp)
        }
    }
}
