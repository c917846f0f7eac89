/*
 * Shows a full-screen dialog where the user names a new space and picks its category, then passes
 * the trimmed name and the chosen category's id and emoji to onConfirm. Categories come from the
 * view model's categories flow, collected as state. The name and the selected category id live in
 * remembered local state. A LaunchedEffect picks a default category once the list arrives. The
 * create button only gets a click handler when the name is non-blank and a category is set.
 * CategoryGrid draws the categories as a three-column grid and reports taps back so the selection
 * can be updated.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvarix.waypoint.app.ui.component.BrandingBar
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.Category

/**
 * Upper limit on the name's length in characters. onValueChange drops any edit that would go past
 * it, and the counter under the field shows it. For example, pasting text that would turn a
 * 48-character name into 52 characters is rejected, and the name stays at 48.
 */
private const val NAME_MAX = 50

@Composable
fun CreateSpaceModal(
    isSignedIn: Boolean,
    avatarInitial: String,
    avatarUri: String?,
    onOpenSettings: () -> Unit,
    onOpenAccount: () -> Unit,
    onLogin: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (name: String, catKey: String, emoji: String) -> Unit,
    vm: CreateSpaceModalViewModel = hiltViewModel()
) {
    // Recomposes each time the view model emits a new list. The list can be empty at first, so
    // code below must handle no categories.
    val categories by vm.categories.collectAsState()
    val p = LocalWayPointPalette.current

    // The name is kept untrimmed while typing and is trimmed only on confirm. So "  Dom " is sent
    // as "Dom" but counts as 6 in the counter.
    var name by remember { mutableStateOf("") }
    // Holds a category id rather than a Category. Null means nothing is chosen yet, which keeps
    // the create button disabled.
    var category by remember { mutableStateOf<String?>(null) }
    val nameFocus = remember { FocusRequester() }

    // Runs again whenever the list changes, but only sets a default while nothing is selected, so
    // a user's pick survives later emissions. It prefers the entry with id "osobista" and
    // otherwise takes the first in list order. For example, [a, osobista, b] selects osobista, and
    // [a, b] selects a.
    LaunchedEffect(categories) {
        if (category == null && categories.isNotEmpty())
            category = categories.firstOrNull { it.id == "osobista" }?.id ?: categories[0].id
    }

    // The blank check means a name made only of spaces cannot create a space. This flag drives the
    // button's background, its text color and whether it is clickable at all.
    val canCreate = name.isNotBlank() && category != null

    // onDismissRequest is empty, so dialog dismiss requests never reach the caller; only the
    // Anuluj box calls onDismiss. usePlatformDefaultWidth = false lets the Box below fill the
    // whole screen.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        // Focus is requested once, on first composition, so the keyboard can open straight onto the
        // name field. It runs inside the dialog's content, where the name field's focusRequester is
        // attached.
        LaunchedEffect(Unit) { nameFocus.requestFocus() }
        // Status bar, navigation bar and keyboard insets keep the header and the name field
        // visible when the keyboard opens after the focus request.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(p.bg)
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
        ) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                // Tapping the avatar calls onOpenAccount when signed in and onLogin otherwise. The
                // settings tap is forwarded unchanged.
                BrandingBar(
                    isSignedIn = isSignedIn, avatarInitial = avatarInitial, avatarUri = avatarUri,
                    onSettingsClick = onOpenSettings, onAvatarClick = { if (isSignedIn) onOpenAccount() else onLogin() }
                )

                // ── Header ────────────────────────────────────────────────────
                Row(
                    modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Nowa przestrzeń", color = p.text, fontSize = 18.sp, fontWeight = FontWeight.W800)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier.height(34.dp).clip(RoundedCornerShape(10.dp)).clickable { onDismiss() }.padding(horizontal = 12.dp),
                            contentAlignment = Alignment.Center
                        ) { Text("Anuluj", color = p.muted, fontSize = 13.5.sp, fontWeight = FontWeight.W600) }
                        Spacer(Modifier.width(8.dp))
                        // When disabled, the box gets a border instead of a click handler, so taps
                        // do nothing.
                        Box(
                            modifier = Modifier.height(34.dp).clip(RoundedCornerShape(10.dp))
                                .background(if (canCreate) WayPointColors.Primary else p.card)
                                .then(
                                    if (canCreate) Modifier.clickable {
                                        // Looks up the selected id in the current list at click
                                        // time. If that id is no longer in the list, the click
                                        // returns without confirming.
                                        val cat = categories.firstOrNull { it.id == category } ?: return@clickable
                                        onConfirm(name.trim(), cat.id, cat.emoji)
                                    } else Modifier.border(1.dp, p.line, RoundedCornerShape(10.dp))
                                )
                                .padding(horizontal = 14.dp),
                            contentAlignment = Alignment.Center
                        ) { Text("Utwórz", color = if (canCreate) Color.White else p.muted2, fontSize = 13.5.sp, fontWeight = FontWeight.W700) }
                    }
                }

                // ── Content ───────────────────────────────────────────────────
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(top = 10.dp, bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {

                    Text("NAZWA", color = p.muted, fontSize = 10.sp, fontWeight = FontWeight.W700, letterSpacing = 0.12.sp)

                    val fieldColors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = p.text, unfocusedTextColor = p.text, cursorColor = WayPointColors.Primary,
                        focusedBorderColor = WayPointColors.Primary, unfocusedBorderColor = p.line
                    )

                    // An edit that would exceed NAME_MAX is ignored as a whole rather than
                    // truncated, so the field keeps its previous value.
                    OutlinedTextField(
                        value = name, onValueChange = { if (it.length <= NAME_MAX) name = it },
                        modifier = Modifier.fillMaxWidth().focusRequester(nameFocus),
                        textStyle = TextStyle(fontSize = 14.sp),
                        placeholder = { Text("Np. Mieszkanie Krakow, Wakacje 2026…", color = p.muted2, fontSize = 14.sp) },
                        singleLine = true, shape = RoundedCornerShape(12.dp), colors = fieldColors
                    )
                    // Counts the characters of the stored, untrimmed name, for example "12 / 50".
                    Text("${name.length} / $NAME_MAX", modifier = Modifier.fillMaxWidth(), color = p.muted2, fontSize = 11.sp)

                    Spacer(Modifier.height(2.dp))
                    Text("KATEGORIA", color = p.muted, fontSize = 10.sp, fontWeight = FontWeight.W700, letterSpacing = 0.12.sp)

                    // The grid only reports taps. The id stored in category drives both the tile
                    // highlighting and the lookup when confirming.
                    CategoryGrid(categories = categories, selectedId = category, onSelect = { category = it })
                }
            }
        }
    }
}

/**
 * Draws each category as a tile with its emoji and name. The tile whose id equals selectedId gets
 * a primary-colored border and a tinted background; a null selectedId highlights no tile.
 */
@Composable
private fun CategoryGrid(categories: List<Category>, selectedId: String?, onSelect: (String) -> Unit) {
    val p = LocalWayPointPalette.current
    LazyVerticalGrid(columns = GridCells.Fixed(3), verticalArrangement = Arrangement.spacedBy(5.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), modifier = Modifier.fillMaxWidth()) {
        // Using the id as the item key keeps each tile's identity stable when the list changes.
        // Lazy grids require unique keys, so two categories with the same id would fail at
        // runtime.
        items(categories, key = { it.id }) { cat ->
            val isActive = cat.id == selectedId
            Row(
                modifier = Modifier.fillMaxWidth().height(44.dp).clip(RoundedCornerShape(10.dp))
                    .background(if (isActive) WayPointColors.Primary.copy(alpha = 0.10f) else p.card)
                    .border(1.5.dp, if (isActive) WayPointColors.Primary else p.line, RoundedCornerShape(10.dp))
                    .clickable { onSelect(cat.id) }.padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                Text(cat.emoji, fontSize = 16.sp)
                // weight(1f) gives the name the rest of the row after the emoji. Limiting it to
                // one line with an ellipsis cuts long names short in the narrow three-column
                // tiles.
                Text(cat.name, color = p.text, fontSize = 12.5.sp, fontWeight = FontWeight.W600, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            }
        }
    }
}
