/*
 * Draws the spaces list as a stateless Compose screen: everything shown comes from
 * SpacesListUiState plus the sign-in flag, avatar URI and heading, and every tap or edit is passed
 * out through the callback parameters. SpacesListScreen stacks a branding bar, title, guest
 * banner, search bar, weighted lazy list and footer in a column, and lays an add button over them
 * when signed in. The search text is hoisted: SearchBar shows state.query and sends each edit to
 * onQueryChange, so filtering happens upstream and comes back as state.filtered. The list jumps to
 * the top whenever the first filtered item's id changes, and can lead with an invitations banner.
 * Small private composables draw each piece using colours from LocalWayPointPalette.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.BrandingBar
import com.calvarix.waypoint.app.ui.component.GuestBanner
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * isSignedIn switches four things at once: the avatar tap target, the guest banner, the title's
 * second meta item and the add button. With the defaults left in place, the screen renders as a
 * guest with no avatar image and a heading of 0 degrees.
 */
@Composable
fun SpacesListScreen(
    state: SpacesListUiState,
    avatarUri: String? = null,
    isSignedIn: Boolean = false,
    headingDeg: Float = 0f,
    onQueryChange: (String) -> Unit,
    onOpenSpace: (String) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenAccount: () -> Unit = {},
    onLogin: () -> Unit = {},
    onAddSpace: () -> Unit,
    onOpenInvitations: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // A Box rather than a plain Column lets the add button be aligned over the list. The inset
    // padding keeps all content clear of the status and navigation bars.
    Box(
        Modifier
            .fillMaxSize()
            .background(pal.bg)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Column(Modifier.fillMaxSize()) {
            // Branding bar; the profile action opens the account when signed in, login otherwise.
            BrandingBar(
                isSignedIn = isSignedIn,
                avatarInitial = state.ownerInitial,
                avatarUri = avatarUri,
                onSettingsClick = onOpenSettings,
                onAvatarClick = if (isSignedIn) onOpenAccount else onLogin,
            )
            // Title with meta line.
            ScreenTitle(state = state, isSignedIn = isSignedIn)
            // Guest banner — only when signed out.
            GuestBanner(visible = !isSignedIn, onLoginClick = onLogin)
            // Search bar.
            SearchBar(query = state.query, onQueryChange = onQueryChange)
            // The 2dp spacer only separates the search bar from the list's own 4dp top content
            // padding.
            Spacer(Modifier.height(2.dp))

            val listState = rememberLazyListState()
            // Auto-scroll to top whenever the top of the filtered list changes (structural
            // change — a new item lands first, or the filter rearranges the order). Same-position
            // updates to an existing card's fields don't change `firstItemId`, so they don't
            // trigger a scroll.
            val firstItemId = state.filtered.firstOrNull()?.id
            // The key includes null, so an empty filtered list also counts as a change. For
            // example, going from ids [a, b] to [c, a, b] changes the key from a to c and scrolls
            // to the top. The effect also runs once on first composition, where scrolling to item
            // 0 is harmless.
            LaunchedEffect(firstItemId) {
                listState.scrollToItem(0)
            }
            // weight(1f) gives the list whatever height is left between the search bar and the
            // footer. The 96dp bottom padding lets the last cards scroll up past the area where
            // the signed-in add button overlaps the list.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A count of zero or less hides the banner. LazyColumn throws on duplicate keys,
                // so card ids must be unique and must never equal the banner's fixed key.
                if (state.pendingInvitationCount > 0) {
                    item(key = "invitations_banner") {
                        InvitationsBanner(
                            count = state.pendingInvitationCount,
                            onClick = onOpenInvitations,
                        )
                    }
                }
                // Keying by id lets Compose move a card's remembered state along with it when the
                // filter reorders the list, instead of reusing it by position.
                items(state.filtered, key = { it.id }) { card ->
                    SpaceCard(ui = card, onOpen = { onOpenSpace(card.id) }, headingDeg = headingDeg)
                }
            }
            // Footer.
            Footer()
        }

        // FAB — only when signed in.
        if (isSignedIn) {
            // The 56dp bottom padding is measured from the Box's bottom edge, so the button sits
            // above the footer text rather than over it.
            Fab(
                onClick = onAddSpace,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, top = 0.dp, end = 20.dp, bottom = 56.dp),
            )
        }
    }
}

/**
 * Because the list above takes all the remaining height through weight, this line stays pinned at
 * the bottom of the column.
 */
@Composable
private fun Footer() {
    val pal = LocalWayPointPalette.current
    Text(
        text = stringResource(R.string.footer_brand),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 14.dp),
        color = pal.muted2,
        fontSize = 11.sp,
        fontWeight = FontWeight.W500,
        textAlign = TextAlign.Center,
    )
}

/**
 * Shows the total count in every case. The second item depends on sign-in: a signed-in user sees
 * the public-space count, and a guest sees a fixed label instead.
 */
@Composable
private fun ScreenTitle(state: SpacesListUiState, isSignedIn: Boolean) {
    val pal = LocalWayPointPalette.current
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
    ) {
        Text(
            text = stringResource(R.string.spaces_title),
            color = pal.text,
            fontSize = 28.sp,
            fontWeight = FontWeight.W900,
            letterSpacing = (-0.7).sp,
        )
        Spacer(Modifier.height(4.dp))
        // Middot-separated meta. Guests see a local-only label instead of the public count.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The first state.total picks the plural category and the second fills the
            // placeholder. For example, a total of 1 selects the singular form and a total of 5
            // selects the plural form.
            Text(
                text = pluralStringResource(R.plurals.spaces_meta_total_count, state.total, state.total),
                color = pal.muted,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
            )
            Text(text = "·", color = pal.muted2, fontSize = 12.sp)
            if (isSignedIn) {
                Text(
                    text = pluralStringResource(R.plurals.spaces_meta_public_count, state.publicCount, state.publicCount),
                    color = pal.muted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500,
                )
            } else {
                Text(
                    text = stringResource(R.string.spaces_meta_local_only),
                    color = pal.muted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500,
                )
            }
        }
    }
}

@Suppress("unused")
@Composable
private fun OldHeader(
    state: SpacesListUiState,
    avatarUri: String?,
    onOpenSettings: () -> Unit,
    onOpenAccount: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Avatar(initial = state.ownerInitial, avatarUri = avatarUri, onClick = onOpenAccount)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.spaces_title),
                color = pal.text,
                fontSize = 26.sp,
                fontWeight = FontWeight.W800,
                letterSpacing = (-0.5).sp,
            )
            Spacer(Modifier.height(3.dp))
            Text(
                text = stringResource(
                    R.string.spaces_meta_format,
                    state.total,
                    pluralStringResource(R.plurals.spaces_meta_public_count, state.publicCount, state.publicCount),
                ),
                color = pal.muted,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
            )
        }
        GearButton(onClick = onOpenSettings)
    }
}

/**
 * Shows a circular photo when avatarUri can be decoded, and otherwise shows the initial on a blue
 * gradient. remember keyed on avatarUri decodes the file once for each distinct URI rather than on
 * every recomposition. The decode runs synchronously during composition.
 */
@Composable
private fun Avatar(initial: String, avatarUri: String?, onClick: () -> Unit) {
    val brush = Brush.linearGradient(
        colors = listOf(WayPointColors.AvatarABlueStart, WayPointColors.AvatarABlueEnd),
    )
    val bitmap = remember(avatarUri) {
        avatarUri?.let {
            // The initial is shown instead of a photo whenever the URI is null, has no path, does
            // not point to a decodable file, or makes the decode throw.
            runCatching {
                BitmapFactory.decodeFile(Uri.parse(it).path)?.asImageBitmap()
            }.getOrNull()
        }
    }
    Box(
        Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(brush)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            // Crop scaling fills the circle with non-square photos by trimming their edges instead
            // of leaving empty bands.
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            Text(
                text = initial,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.W700,
            )
        }
    }
}

/**
 * A 40dp circular button with a border, using the same card and line colours as the search bar.
 * All of its behaviour comes from the onClick passed in.
 */
@Composable
private fun GearButton(onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    Box(
        Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(pal.card)
            .border(1.dp, pal.line, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "⚙️", fontSize = 16.sp)
    }
}

/**
 * A controlled field: it always shows the query passed in, so a keystroke only appears if the
 * caller feeds the new text back through state.query. The Search IME action sets only the keyboard
 * key label, because no keyboard actions are attached.
 */
@Composable
private fun SearchBar(query: String, onQueryChange: (String) -> Unit) {
    val pal = LocalWayPointPalette.current
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(text = "🔍", fontSize = 14.sp)
        Spacer(Modifier.width(10.dp))
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.weight(1f),
            textStyle = LocalTextStyle.current.copy(color = pal.text, fontSize = 14.sp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            singleLine = true,
            cursorBrush = SolidColor(pal.text),
            decorationBox = { inner ->
                if (query.isEmpty()) {
                    // The hint is drawn before inner(), so typed text renders over it, and it
                    // disappears on the first character. inner() must be called exactly once,
                    // because it is what draws and edits the text.
                    Text(stringResource(R.string.spaces_search_hint), color = pal.muted, fontSize = 14.sp)
                }
                inner()
            },
        )
    }
}

/**
 * clickable comes before padding in the chain, so the whole padded pill, including its 12–16dp
 * margins, responds to taps. The tint and border use the Primary colour at 12% and 30% alpha.
 */
@Composable
private fun InvitationsBanner(count: Int, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(WayPointColors.Primary.copy(alpha = 0.12f))
            .border(1.dp, WayPointColors.Primary.copy(alpha = 0.30f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(text = "✉️", fontSize = 20.sp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.invitations_title),
                color = pal.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
            )
            // count both selects the plural form and fills the number into it, as in the title's
            // meta line.
            Text(
                text = pluralStringResource(R.plurals.invitations_pending_count, count, count),
                color = pal.muted,
                fontSize = 12.sp,
            )
        }
        Text(text = "›", color = pal.muted2, fontSize = 22.sp, fontWeight = FontWeight.W300)
    }
}

/**
 * The caller's modifier goes first in the chain, so its alignment and padding place the button
 * from outside. The fixed 56dp height, rounded clip and inner padding then apply only to the pill
 * itself.
 */
@Composable
private fun Fab(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(WayPointColors.Accent)
            .clickable(onClick = onClick)
            .padding(start = 18.dp, top = 0.dp, end = 22.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(text = "+", color = Color(0xFF1A0A00), fontSize = 22.sp, fontWeight = FontWeight.W700)
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.spaces_fab),
            color = Color(0xFF1A0A00),
            fontSize = 15.sp,
            fontWeight = FontWeight.W700,
        )
    }
}
