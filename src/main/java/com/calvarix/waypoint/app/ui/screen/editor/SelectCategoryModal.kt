/*
 * Shows a full-screen dialog where the user picks one category for a named space from a
 * three-column grid, then cancels or saves. Categories come from the view model's state flow. The
 * chosen id lives only in local remembered state: the grid writes it through onSelect, and the
 * header reads it to enable saving. The dialog ignores its own dismiss requests, so it closes only
 * when the caller stops composing it after onCancel or onConfirm.
 */
package com.calvarix.waypoint.app.ui.screen.editor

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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvarix.waypoint.app.ui.component.BrandingBar
import com.calvarix.waypoint.app.ui.screen.spaces.CreateSpaceModalViewModel
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.data.model.Category

/**
 * Pelnoekranowy modal wyboru kategorii dla przestrzeni – siatka 3-kolumnowa kategorii.
 *
 * - Anuluj → {@code onCancel()}.
 * - Zapisz (aktywny gdy wybrano) → {@code onConfirm(categoryId)}.
 * - Branding bar (logo + login + settings) zawsze widoczny.
 */
@Composable
fun SelectCategoryModal(
    spaceName: String,
    isSignedIn: Boolean,
    avatarInitial: String,
    avatarUri: String?,
    onOpenSettings: () -> Unit,
    onOpenAccount: () -> Unit,
    onLogin: () -> Unit,
    onCancel: () -> Unit,
    onConfirm: (categoryId: String) -> Unit,
    vm: CreateSpaceModalViewModel = hiltViewModel()
) {
    val pal = LocalWayPointPalette.current
    // Collected as Compose state, so the grid recomposes whenever the view model publishes a new
    // category list. An empty list leaves the grid blank and Save stays disabled.
    val categories by vm.categories.collectAsState()
    // Starts as null each time the modal enters composition. remember keeps it across
    // recompositions but not once the modal leaves composition, so reopening the modal clears the
    // choice.
    var selectedId by remember { mutableStateOf<String?>(null) }
    // Controls both the Save button's colours and whether it accepts clicks at all.
    val canConfirm = selectedId != null

    // The dismiss handler does nothing, so neither a back press (enabled) nor an outside tap
    // (disabled) closes the dialog. Only the Cancel and Save callbacks lead out, and the caller
    // must drop this composable for the dialog to disappear.
    Dialog(
        onDismissRequest = { /* intercept by confirm/cancel */ },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        )
    ) {
        // usePlatformDefaultWidth = false lets this box fill the whole window, and the status and
        // navigation bar paddings keep the content clear of the system bars.
        Box(
            Modifier
                .fillMaxSize()
                .background(pal.bg)
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            Column(Modifier.fillMaxSize()) {
                // Tapping the avatar opens the account screen for a signed-in user and starts
                // login otherwise.
                BrandingBar(
                    isSignedIn = isSignedIn,
                    avatarInitial = avatarInitial,
                    avatarUri = avatarUri,
                    onSettingsClick = onOpenSettings,
                    onAvatarClick = { if (isSignedIn) onOpenAccount() else onLogin() },
                )

                // Title + Anuluj + Zapisz (na rzedzie).
                Row(
                    Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        "Wybierz kategorię",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W800,
                        color = pal.text,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Cancel is always clickable and leaves the selection untouched.
                        Box(
                            Modifier
                                .height(34.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .clickable { onCancel() }
                                .padding(horizontal = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("Anuluj", fontSize = 13.5.sp, fontWeight = FontWeight.W600, color = pal.muted)
                        }
                        Spacer(Modifier.width(8.dp))
                        // With a category selected, Save gets the primary fill and a click handler
                        // that passes the current id to onConfirm. Without one, it gets the card
                        // fill, a border and no click handler, so taps do nothing.
                        Box(
                            Modifier
                                .height(34.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (canConfirm) WayPointColors.Primary else pal.card)
                                .then(
                                    if (canConfirm) Modifier.clickable { selectedId?.let(onConfirm) }
                                    else Modifier.border(1.dp, pal.line, RoundedCornerShape(10.dp))
                                )
                                .padding(horizontal = 14.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "Zapisz",
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.W700,
                                color = if (canConfirm) Color.White else pal.muted2,
                            )
                        }
                    }
                }

                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .padding(top = 6.dp, bottom = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The space name is inserted between typographic quotes, so a space called
                    // Trips appears as „Trips" in the prompt.
                    Text(
                        "Przestrzeń „$spaceName\" nie ma jeszcze kategorii. " +
                            "Wybierz jedną, by lepiej ją uporządkować na liście.",
                        fontSize = 12.5.sp,
                        color = pal.muted,
                    )

                    Spacer(Modifier.height(2.dp))

                    // The grid holds no selection of its own. It reports taps upward and redraws
                    // from the selectedId passed back in.
                    CategoryGridLocal(
                        categories = categories,
                        selectedId = selectedId,
                        onSelect = { selectedId = it }
                    )
                }
            }
        }
    }
}

/**
 * Renders the categories as a fixed three-column grid of tappable tiles and highlights the one
 * whose id equals selectedId, while the selection itself belongs to the caller.
 */
@Composable
private fun CategoryGridLocal(
    categories: List<Category>,
    selectedId: String?,
    onSelect: (String) -> Unit
) {
    val pal = LocalWayPointPalette.current
    // Fixed(3) splits the width into three equal columns, so seven categories fill rows of 3, 3
    // and 1 tiles.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // Ids serve as item keys, so they must be unique within the list. A null selectedId, or
        // one that matches no category, leaves every tile unhighlighted.
        items(categories, key = { it.id }) { cat ->
            val selected = cat.id == selectedId
            // Tapping a tile always reports its id, even when it is already selected, so the
            // choice can be changed here but not cleared.
            Box(
                Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (selected) WayPointColors.Primary else pal.card)
                    .clickable { onSelect(cat.id) }
                    .padding(10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    cat.name,
                    fontSize = 12.sp,
                    color = if (selected) Color.White else pal.text,
                )
            }
        }
    }
}
