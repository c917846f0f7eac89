/*
 * Draws the app's top header. It is a 56 dp row with the logo and a two-colour wordmark on the
 * left and bug-report, settings and avatar buttons on the right. Below it come an optional
 * outdated-version banner and either a credit row or a divider. Several inputs come from
 * composition locals rather than parameters: the palette, the bug-report opener, the outdated flag
 * with its update action, and the default credit state and premium action. The avatar photo is
 * decoded from a local file path and cached per URI, and any failure falls back to a letter.
 */
package com.calvarix.waypoint.app.ui.component

import android.net.Uri
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.bugreport.LocalOpenBugReport
import com.calvarix.waypoint.app.ui.bugreport.SuppressBugFabWhileVisible
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Persistent header bar (56 dp).
 *
 * - Shows the WayPoint logo + wordmark, the bug-report, settings and avatar
 *   buttons, then the outdated-version banner and the credit row or a divider.
 */
@Composable
fun BrandingBar(
    isSignedIn: Boolean,
    avatarInitial: String,
    /** Local file URI of the profile photo. Null = use initial. */
    avatarUri: String?,
    onSettingsClick: () -> Unit,
    onAvatarClick: () -> Unit,
    creditState: CreditBarState? = LocalCreditBarState.current,
    onCreditClick: () -> Unit = LocalOpenPremium.current,
) {
    // The palette supplies the text, card, line, muted and lineSoft colours used below, so a theme
    // change recolours the bar through this one value.
    val pal = LocalWayPointPalette.current
    // The bar has its own bug-report button, so the floating one is hidden while it is visible.
    SuppressBugFabWhileVisible()
    // SpaceBetween pushes the logo group to the start and the action group to the end. The 18 dp
    // horizontal padding matches the banner's, so their contents line up.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // ── Logo ----------------------------------------------------------
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The clip comes before the background so the dark fill takes the 8 dp rounded shape.
            // The border repeats the same shape so the frame follows those corners.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF1A2233))
                    // 1 dp frame around the logo.
                    .border(1.dp, Color(0xFF1D4ED8).copy(alpha = 0.55f), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The logo gets the same 8 dp clip as its frame, so the cropped image corners
                // match. Crop fills the 32 dp square even when the drawable's aspect ratio
                // differs.
                Image(
                    painter = painterResource(R.drawable.waypoint_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            Spacer(Modifier.width(10.dp))
            // The accent colour is used only for the second half of the wordmark.
            val accentColor = Color(0xFFF97316)
            Text(
                text = buildAnnotatedString {
                    // The wordmark is built from two string resources so each part can have its
                    // own span colour. The prefix uses the palette text colour and the suffix the
                    // orange accent.
                    withStyle(SpanStyle(color = pal.text)) { append(stringResource(R.string.brandbar_wordmark_prefix)) }
                    withStyle(SpanStyle(color = accentColor)) { append(stringResource(R.string.brandbar_wordmark_suffix)) }
                },
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.2).sp,
            )
        }

        // ── Actions (bug report + settings gear + avatar) ----------------
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Bug report button
            val bugCd = stringResource(R.string.bug_report_fab_cd)
            // A tap calls whatever action the surrounding composition provided through
            // LocalOpenBugReport, not a parameter of this function.
            val openBug = LocalOpenBugReport.current
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(pal.card)
                    .border(1.dp, pal.line, CircleShape)
                    .clickable(onClick = openBug)
                    .semantics { contentDescription = bugCd },
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no description because the enclosing Box's semantics already
                // carries the label. The gear and avatar buttons follow the same pattern.
                Icon(
                    imageVector = Icons.Outlined.BugReport,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = pal.muted,
                )
            }
            Spacer(Modifier.width(12.dp))
            // Settings gear
            val gearCd = stringResource(R.string.brandbar_settings_cd)
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(pal.card)
                    .border(1.dp, pal.line, CircleShape)
                    .clickable(onClick = onSettingsClick)
                    .semantics { contentDescription = gearCd },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Settings,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = pal.muted,
                )
            }
            Spacer(Modifier.width(12.dp))
            // Profile avatar / guest sign-in button
            val avatarCd = if (isSignedIn) {
                stringResource(R.string.brandbar_avatar_cd)
            } else {
                stringResource(R.string.brandbar_avatar_cd_guest)
            }
            // This amber is shared by the guest ring and the guest "?" text.
            val amberRing = Color(0xFFF59E0B)
            // Guests get a two-stop gradient of the same card colour, which draws as a flat fill.
            // That way one background(Brush) call serves both states.
            val avatarGradient = if (isSignedIn) {
                Brush.linearGradient(listOf(Color(0xFF1D4ED8), Color(0xFF0EA5E9)))
            } else {
                Brush.linearGradient(listOf(pal.card, pal.card))
            }
            // The clip comes first so the background, the optional ring and the click ripple all
            // stay inside the circle. The amber border is added only when the user is not signed
            // in.
            val avatarModifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .then(
                    if (!isSignedIn) Modifier.border(2.dp, amberRing, CircleShape) else Modifier,
                )
                .background(avatarGradient)
                .clickable(onClick = onAvatarClick)
                .semantics { contentDescription = avatarCd }

            // Keyed on avatarUri, so the file is decoded once per distinct URI rather than on
            // every recomposition, and a new URI triggers a fresh decode. A null URI gives a null
            // bitmap.
            val bitmap = remember(avatarUri) {
                avatarUri?.let { uri ->
                    runCatching {
                        BitmapFactory.decodeFile(Uri.parse(uri).path)?.asImageBitmap()
                    }.getOrNull()
                }
            }
            Box(modifier = avatarModifier, contentAlignment = Alignment.Center) {
                // The photo is shown only when the user is signed in and decoding succeeded. A
                // bitmap decoded for a signed-out user is ignored.
                if (isSignedIn && bitmap != null) {
                    Image(
                        bitmap = bitmap,
                        contentDescription = null,
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // In the fallback, a signed-in user sees avatarInitial in white on the blue
                    // gradient, and a guest sees an amber "?" on the flat card fill.
                    Text(
                        text = if (isSignedIn) avatarInitial else "?",
                        color = if (isSignedIn) Color.White else amberRing,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
    // The banner sits directly under the header row and only appears while LocalAppOutdated is
    // true. Taps on it run the LocalOpenUpdate action.
    if (LocalAppOutdated.current) {
        StaleVersionBar(LocalOpenUpdate.current)
    }
    // Credit row once the state is known, otherwise a plain divider.
    if (creditState != null && creditState !is CreditBarState.Loading) {
        // creditState defaults to LocalCreditBarState, and both null and Loading fall through to
        // the divider. The row therefore appears only for any other state, and its taps go to
        // onCreditClick, which defaults to LocalOpenPremium.
        CreditStatsRow(creditState, onCreditClick)
    } else {
        // The divider keeps a separator under the header while credit data is absent or loading.
        HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
    }
}

// ──────────────────────────────────────────────────────────────────────────────
// Outdated-version banner
// ──────────────────────────────────────────────────────────────────────────────

/** Tappable banner shown when the installed app version is outdated. */
@Composable
private fun StaleVersionBar(onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    // The same amber as the guest avatar ring, used both as a translucent background and as the
    // icon tint.
    val amber = Color(0xFFF59E0B)
    // clickable comes before padding, so the whole banner, padded area included, responds to taps.
    val modifier = Modifier
        .fillMaxWidth()
        .background(amber.copy(alpha = 0.14f))
        .clickable(onClick = onClick)
        .padding(horizontal = 18.dp, vertical = 8.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The warning icon is decorative, and the text that follows carries the message for
        // accessibility.
        Icon(
            imageVector = Icons.Outlined.Warning,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = amber,
        )
        // The banner text comes from a string resource and is drawn in the palette text colour
        // over the amber tint.
        Text(
            text = stringResource(R.string.update_outdated_banner),
            color = pal.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
