/*
 * Builds the settings screen from view-model flows, values read on demand, and navigation
 * callbacks from the caller. Theme, avatar and notification switches come from flows, so changes
 * to them redraw at once. Sign-in and permission checks are plain reads, cached under the reads
 * counter and refreshed whenever it changes. Choosing a language goes through a picker sheet. A
 * BETA language that has not been acknowledged also goes through a warning dialog before
 * vm.setLanguage is called. Private helpers draw the shared card row, section labels, theme chips,
 * switch rows and the account row, and map each IconTint to a light or dark colour.
 */
package com.calvarix.waypoint.app.ui.screen.settings

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.BatteryFull
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Diamond
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.calvarix.waypoint.app.AppLanguages
import com.calvarix.waypoint.app.LangStatus
import com.calvarix.waypoint.app.LocaleHelper
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.bugreport.LocalOpenBugReport
import com.calvarix.waypoint.app.ui.component.LanguageBetaDialog
import com.calvarix.waypoint.app.ui.component.LanguagePickerSheet
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.util.AppPermissionsHelper
import com.calvarix.waypoint.app.ui.util.BatteryOptimizationHelper
import com.calvarix.waypoint.data.prefs.AppTheme
import kotlinx.coroutines.launch

/**
 * Ekran ustawień: aktualizacja, konto, wygląd (motyw, język), powiadomienia, uprawnienia,
 * premium i prywatność (eksport JSON, strony WWW, zgłoszenie błędu).
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateToWebPage: (String, String) -> Unit,
    onNavigateToPremium: () -> Unit,
    onNavigateToAuth: () -> Unit,
    onNavigateToAccount: () -> Unit,
    latestVersion: String?,
    onUpdateInfoRequest: () -> Unit,
    vm: SettingsViewModel = hiltViewModel(),
) {
    val pal = LocalWayPointPalette.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The bug-report opener comes from a composition local provided higher up, so this screen
    // needs no parameter for it.
    val openBugReport = LocalOpenBugReport.current

    val theme by vm.theme.collectAsState()
    val avatarUri by vm.avatarUri.collectAsState()
    val notifInvitations by vm.notifInvitations.collectAsState()
    val notifWeakGps by vm.notifWeakGps.collectAsState()
    val notifFriendUpdates by vm.notifFriendUpdates.collectAsState()
    val notifSpaceChanges by vm.notifSpaceChanges.collectAsState()

    // Sign-in and permission state is not observable: it is read again on every resume (back from
    // the login, account or system screens) and after signing out here.
    var reads by remember { mutableIntStateOf(0) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { reads++ }
    // Each remember keyed on reads recomputes when the counter changes. On first display these
    // values are read with reads at 0, then read again when the first ON_RESUME raises it to 1.
    // Between changes they keep the cached result.
    val signedIn = remember(reads) { vm.isSignedIn }
    val realAccount = remember(reads) { vm.hasRealAccount }
    val hasLocation = remember(reads) { AppPermissionsHelper.hasLocationFine(ctx) }
    val hasNotifications = remember(reads) { AppPermissionsHelper.hasNotifications(ctx) }
    val batteryExempt = remember(reads) { BatteryOptimizationHelper.isExempted(ctx) }

    // The language is read once on first composition. After that, this local copy is updated next
    // to each vm.setLanguage call, so the row's label follows the choice without reading it again.
    var language by remember { mutableStateOf(vm.getLanguage()) }
    var showLanguages by remember { mutableStateOf(false) }
    // A BETA language waits for the warning dialog, as on the onboarding language page.
    var pendingBeta by remember { mutableStateOf<String?>(null) }

    // CreateDocument lets the user choose where to save. The name passed to launch is only the
    // suggested file name.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        // A cancelled picker gives null and writes nothing.
        if (uri != null) scope.launch {
            // Building and writing run in this screen's coroutine scope, so the work is cancelled
            // if the screen leaves the composition first.
            val json = vm.buildExportJson()
            // If the stream is null, nothing is written. use closes the stream after writing, and
            // toByteArray encodes the text as UTF-8.
            ctx.contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray()) }
        }
    }

    // Picking a language closes the sheet first. A tag whose entry is BETA, and which LocaleHelper
    // reports as not acknowledged, is held in pendingBeta. Any other tag is applied at once,
    // including one that byTag does not find.
    if (showLanguages) {
        LanguagePickerSheet(
            current = language,
            onDismiss = { showLanguages = false },
            onSelect = { tag ->
                showLanguages = false
                if (AppLanguages.byTag(tag)?.status == LangStatus.BETA && !LocaleHelper.isBetaAcknowledged(ctx, tag)) {
                    pendingBeta = tag
                } else {
                    language = tag
                    vm.setLanguage(tag)
                }
            },
        )
    }
    // Confirm records the acknowledgement, applies the tag and clears the dialog. Pick-other drops
    // the tag and reopens the sheet, leaving the current language unchanged.
    pendingBeta?.let { tag ->
        LanguageBetaDialog(
            onConfirm = {
                LocaleHelper.acknowledgeBeta(ctx, tag)
                language = tag
                vm.setLanguage(tag)
                pendingBeta = null
            },
            onPickOther = {
                pendingBeta = null
                showLanguages = true
            },
        )
    }

    Column(Modifier.fillMaxSize().background(pal.bg).statusBarsPadding().navigationBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(56.dp), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.settings_title), color = pal.text, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            Box(
                Modifier.align(Alignment.CenterStart).padding(start = 4.dp).size(44.dp)
                    .clip(CircleShape).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(R.string.action_back_cd), Modifier.size(22.dp), tint = pal.text) }
        }

        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The update row appears only while MainViewModel knows a newer version.
            if (latestVersion != null) {
                // The known version is added in brackets after the subtitle text. Tapping the row
                // opens the caller's update info.
                SettingsRow(Icons.Outlined.SystemUpdate, IconTint.Green, stringResource(R.string.settings_update_title),
                    stringResource(R.string.settings_update_subtitle) + " ($latestVersion)", onClick = onUpdateInfoRequest)
            }

            SectionLabel(stringResource(R.string.settings_section_account))
            // realAccount is checked before signedIn, so an account that is both shows the account
            // row and the sign-out row. Signed in without a real account shows the guest row, and
            // neither shows the not-signed-in row. Both of those rows lead to the auth screen.
            when {
                realAccount -> {
                    // The name falls back to the e-mail when the display name is blank.
                    AccountRow(vm.displayName.ifBlank { vm.email }, vm.email, avatarUri, onNavigateToAccount)
                    // Raising reads after sign-out makes signedIn, realAccount and the permission
                    // values read again. The section then shows the new sign-in state without
                    // waiting for the next resume.
                    SettingsRow(Icons.AutoMirrored.Outlined.Logout, IconTint.Red, stringResource(R.string.settings_logout), null, onClick = {
                        vm.signOut()
                        reads++
                    })
                }
                signedIn -> SettingsRow(Icons.AutoMirrored.Outlined.Login, IconTint.Blue, stringResource(R.string.settings_account_guest), null, onClick = onNavigateToAuth)
                else -> SettingsRow(Icons.AutoMirrored.Outlined.Login, IconTint.Blue, stringResource(R.string.settings_account_not_signed_in), null, onClick = onNavigateToAuth)
            }

            SectionLabel(stringResource(R.string.settings_section_appearance))
            SettingsRow(Icons.Outlined.Palette, IconTint.Orange, stringResource(R.string.settings_theme), null,
                below = { ThemeChips(theme) { vm.setTheme(it) } })
            // The subtitle is the endonym of the chosen tag. A tag that byTag does not know falls
            // back to the system label.
            SettingsRow(
                Icons.Outlined.Language, IconTint.Blue, stringResource(R.string.settings_language),
                AppLanguages.byTag(language)?.endonym ?: stringResource(R.string.settings_language_system),
                onClick = { showLanguages = true },
            )

            SectionLabel(stringResource(R.string.settings_section_notifications))
            // Each switch shows the collected flow value and only calls the view-model setter, so
            // it moves once the flow emits the new value.
            SwitchRow(stringResource(R.string.settings_notif_invitations), null, notifInvitations) { vm.setNotifInvitations(it) }
            SwitchRow(stringResource(R.string.settings_notif_gps), stringResource(R.string.settings_notif_gps_subtitle), notifWeakGps) { vm.setNotifWeakGps(it) }
            SwitchRow(stringResource(R.string.settings_notif_friend), null, notifFriendUpdates) { vm.setNotifFriendUpdates(it) }
            SwitchRow(stringResource(R.string.settings_notif_space), stringResource(R.string.settings_notif_space_subtitle), notifSpaceChanges) { vm.setNotifSpaceChanges(it) }

            // A missing permission opens the system screen that grants it; a granted one does nothing.
            SectionLabel(stringResource(R.string.settings_section_permissions))
            // Tint and subtitle follow the cached check. A missing location or notification
            // permission opens the app's details screen, and a missing battery exemption asks for
            // one. The new state appears after returning, through the resume that raises reads.
            SettingsRow(
                Icons.Outlined.LocationOn, if (hasLocation) IconTint.Green else IconTint.Red, stringResource(R.string.settings_perm_location),
                stringResource(if (hasLocation) R.string.settings_perm_location_subtitle_ok else R.string.settings_perm_location_subtitle_missing),
                onClick = if (hasLocation) null else { { AppPermissionsHelper.openAppDetails(ctx) } },
            )
            SettingsRow(
                Icons.Outlined.Notifications, if (hasNotifications) IconTint.Green else IconTint.Red, stringResource(R.string.settings_perm_notifications),
                stringResource(if (hasNotifications) R.string.settings_perm_notifications_subtitle_ok else R.string.settings_perm_notifications_subtitle_missing),
                onClick = if (hasNotifications) null else { { AppPermissionsHelper.openAppDetails(ctx) } },
            )
            SettingsRow(
                Icons.Outlined.BatteryFull, if (batteryExempt) IconTint.Green else IconTint.Red, stringResource(R.string.settings_perm_battery),
                stringResource(if (batteryExempt) R.string.settings_perm_battery_subtitle_ok else R.string.settings_perm_battery_subtitle_missing),
                onClick = if (batteryExempt) null else { { BatteryOptimizationHelper.requestExemption(ctx) } },
            )

            SectionLabel(stringResource(R.string.settings_section_premium))
            SettingsRow(Icons.Outlined.Diamond, IconTint.Orange, stringResource(R.string.settings_premium_manage),
                stringResource(R.string.settings_premium_subtitle), onClick = onNavigateToPremium)

            SectionLabel(stringResource(R.string.settings_section_privacy))
            SettingsRow(Icons.Outlined.FileDownload, IconTint.Neutral, stringResource(R.string.settings_export),
                stringResource(R.string.settings_export_subtitle), onClick = { exportLauncher.launch("waypoint-export.json") })
            // The title is read here, in composition, because stringResource can't be called
            // inside the click lambda. The same text becomes the web page's title.
            val terms = stringResource(R.string.settings_terms)
            SettingsRow(Icons.Outlined.Description, IconTint.Neutral, terms, null,
                onClick = { onNavigateToWebPage(terms, "https://consent-docs.example/regulamin") })
            val privacy = stringResource(R.string.settings_privacy_policy)
            SettingsRow(Icons.Outlined.PrivacyTip, IconTint.Neutral, privacy, null,
                onClick = { onNavigateToWebPage(privacy, "https://consent-docs.example/rodo") })
            // The report row passes the opener from the composition local straight through as its
            // click handler.
            SettingsRow(Icons.Outlined.BugReport, IconTint.Neutral, stringResource(R.string.settings_report), null, onClick = openBugReport)
        }
    }
}

/**
 * Uppercases the text in code, so the string resources keep normal case. The larger top padding
 * separates each section from the one above and ties the label to the rows below it.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text.uppercase(), color = LocalWayPointPalette.current.muted, fontSize = 10.5.sp, fontWeight = FontWeight.Bold,
        letterSpacing = 0.12.sp, modifier = Modifier.padding(start = 4.dp, top = 14.dp, bottom = 2.dp),
    )
}

/**
 * Blue, Orange and Green use one colour in both themes. Neutral and Red switch between a light and
 * a dark variant by the palette's isLight flag.
 */
private fun IconTint.color(isLight: Boolean): Color = when (this) {
    IconTint.Neutral -> if (isLight) WayPointColors.LightMuted else WayPointColors.DarkMuted
    IconTint.Blue -> WayPointColors.Primary
    IconTint.Orange -> WayPointColors.Accent
    IconTint.Green -> WayPointColors.SharedGreen
    IconTint.Red -> if (isLight) WayPointColors.DangerLight else WayPointColors.Danger
}

/** A card row: tinted icon tile, title, optional subtitle or content below it, optional trailing control. */
@Composable
private fun SettingsRow(
    icon: ImageVector,
    tint: IconTint,
    title: String,
    subtitle: String?,
    onClick: (() -> Unit)? = null,
    below: @Composable () -> Unit = {},
    trailing: @Composable () -> Unit = {},
) {
    val pal = LocalWayPointPalette.current
    val c = tint.color(pal.isLight)
    // Only a non-null onClick adds clickable. Rows given null get no click handling or ripple,
    // which is how rows for granted permissions do nothing when tapped.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(14.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The tile background is the icon colour at 13% alpha, so the tile always matches its
        // icon's tint.
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(10.dp)).background(c.copy(alpha = 0.13f)), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(19.dp), tint = c)
        }
        Column(Modifier.weight(1f)) {
            Text(title, color = pal.text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            if (subtitle != null) Text(subtitle, color = pal.muted, fontSize = 11.5.sp)
            // below is drawn inside the text column under the subtitle, while trailing sits after
            // the weighted column at the row's end.
            below()
        }
        trailing()
    }
}

@Composable
private fun SwitchRow(title: String, subtitle: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The Switch is SettingsRow's trailing lambda, placed at the row's end. The row has no
    // onClick, so only the switch itself toggles. Every switch row uses the bell icon in blue.
    SettingsRow(Icons.Outlined.Notifications, IconTint.Blue, title, subtitle) {
        Switch(checked, onChange, colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = WayPointColors.Primary))
    }
}

@Composable
private fun ThemeChips(current: AppTheme, onSelect: (AppTheme) -> Unit) {
    val pal = LocalWayPointPalette.current
    Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Draws one chip for each AppTheme entry, in declaration order. The when below covers
        // every entry, so a new theme value will not compile until it gets a label. The SYSTEM
        // chip uses the language section's system label.
        for (t in AppTheme.entries) {
            val label = stringResource(
                when (t) {
                    AppTheme.SYSTEM -> R.string.settings_language_system
                    AppTheme.LIGHT -> R.string.settings_theme_light
                    AppTheme.DARK -> R.string.settings_theme_dark
                }
            )
            // Tapping the chip that is already selected still calls onSelect.
            val selected = t == current
            Text(
                label, color = if (selected) Color.White else pal.muted, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.clip(RoundedCornerShape(8.dp))
                    .background(if (selected) WayPointColors.Primary else pal.cardSoft)
                    .clickable { onSelect(t) }.padding(horizontal = 8.dp, vertical = 6.dp),
            )
        }
    }
}

/** The signed-in account: avatar (saved photo, else the first letter), name and e-mail. */
@Composable
private fun AccountRow(name: String, email: String, avatarUri: String?, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    val ctx = LocalContext.current
    // Decoding is redone only when avatarUri changes. A URI that fails to parse or open becomes
    // null through runCatching, and data that fails to decode becomes null through decodeStream.
    // In both cases the row falls back to the initial.
    val bitmap = remember(avatarUri) {
        avatarUri?.let { runCatching { BitmapFactory.decodeStream(ctx.contentResolver.openInputStream(Uri.parse(it)))?.asImageBitmap() }.getOrNull() }
    }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(14.dp)).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            Modifier.size(42.dp).clip(CircleShape)
                .background(Brush.linearGradient(listOf(WayPointColors.AvatarABlueStart, WayPointColors.AvatarABlueEnd))),
            contentAlignment = Alignment.Center,
        ) {
            // With no bitmap, the circle shows the name's first character in upper case over the
            // gradient, or "?" when the name is empty.
            if (bitmap != null) Image(bitmap, null, Modifier.size(42.dp), contentScale = ContentScale.Crop)
            else Text(name.firstOrNull()?.uppercase() ?: "?", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        }
        Column(Modifier.weight(1f)) {
            Text(name, color = pal.text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(email, color = pal.muted, fontSize = 11.5.sp)
            // The sync label is drawn on every account row. AccountRow is used only for the
            // real-account case.
            Text(stringResource(R.string.settings_sync_enabled), color = WayPointColors.SharedGreen, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
        }
    }
}
