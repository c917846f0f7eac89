/*
 * Builds the account settings screen from the state flows of AccountViewModel: the avatar,
 * display-name editing, the account-type section, sign-out and account deletion. Each user action
 * is a call on the view model. Name edits go through setDisplayName and resetSaveState, and the
 * save button calls saveDisplayName. The section rendered by AccountTypeBadges gets the
 * requestOfficial and requestSocial calls. Choosing a photo does not set the avatar here. It keeps
 * read permission on the picked URI and passes it as a string to onCropAvatar. The avatar shown is
 * whatever vm.avatarUri holds. Sign-out and deletion both pass onAccountDeleted, which defaults to
 * onBack, to the view model and run only after a confirmation dialog.
 */
package com.calvarix.waypoint.app.ui.screen.account

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Ekran ustawień konta.
 * Zawiera: avatar, zmiana nazwy wyświetlanej, typ konta, wylogowanie, usunięcie konta.
 */
@Composable
fun AccountScreen(
    onBack:            () -> Unit,
    onCropAvatar:      (String) -> Unit = {},
    onAccountDeleted:  () -> Unit = onBack,
    vm: AccountViewModel = hiltViewModel()
) {
    // pal supplies theme colours, including the isLight flag used for the delete label. ctx gives
    // the content resolver used to read and keep access to image URIs.
    val pal = LocalWayPointPalette.current
    val ctx = LocalContext.current

    // collectAsState without an initial value subscribes to each view-model StateFlow, so any new
    // emission recomposes the screen with the latest value.
    val displayName       by vm.displayName.collectAsState()
    val avatarUri         by vm.avatarUri.collectAsState()
    val saveState         by vm.saveState.collectAsState()
    val accountTypes      by vm.accountTypes.collectAsState()
    val requestOfficialState by vm.requestOfficialState.collectAsState()
    val requestSocialState   by vm.requestSocialState.collectAsState()

    // Stan dialogów
    var showDeleteDialog  by remember { mutableStateOf(false) }
    // The dialog flags use remember, not rememberSaveable, so an open dialog is closed if the
    // activity is recreated.
    var showSignOutDialog by remember { mutableStateOf(false) }

    // Bitmap avatara wczytany z zapisanego URI; błąd odczytu daje null
    val bitmap = remember(avatarUri) {
        // The decode is keyed on avatarUri, so it reruns only when the stored URI string changes.
        // A null URI, a null stream from openInputStream or data that BitmapFactory cannot decode
        // all give a null bitmap. Exceptions from parsing or opening are turned into null by
        // runCatching.
        avatarUri?.let { uriStr ->
            runCatching {
                ctx.contentResolver.openInputStream(Uri.parse(uriStr))?.use { BitmapFactory.decodeStream(it) }
                    ?.asImageBitmap()
            }.getOrNull()
        }
    }

    // Picker zdjęcia — URI jest trwały dzięki takePersistableUriPermission, potem przycięcie avatara
    val photoPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            // The persistable read grant lets the same URI string be reopened by the decode above
            // on later launches. A null uri means the picker was dismissed, and then nothing
            // happens.
            ctx.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            onCropAvatar(uri.toString())
        }
    }

    // MODALNE
    if (showSignOutDialog) {
        // The flag is cleared before the view model is called, so the dialog closes at once. When
        // onAccountDeleted actually runs after signOut is decided by the view model.
        AlertDialog(
            onDismissRequest = { showSignOutDialog = false },
            title            = { Text(stringResource(R.string.settings_logout)) },
            text             = { Text(stringResource(R.string.account_logout_body)) },
            confirmButton    = {
                TextButton(onClick = {
                    showSignOutDialog = false
                    vm.signOut(onAccountDeleted)
                }) { Text(stringResource(R.string.settings_logout), color = WayPointColors.Primary) }
            },
            dismissButton    = { TextButton(onClick = { showSignOutDialog = false }) { Text(stringResource(R.string.action_cancel)) } }
        )
    }

    // This dialog mirrors the sign-out dialog but calls deleteAccount. Its confirm label uses the
    // Danger colour to mark the action as destructive.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title            = { Text(stringResource(R.string.settings_delete_account)) },
            text             = { Text(stringResource(R.string.account_delete_body)) },
            confirmButton    = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    vm.deleteAccount(onAccountDeleted)
                }) { Text(stringResource(R.string.settings_delete_account), color = WayPointColors.Danger) }
            },
            dismissButton    = { TextButton(onClick = { showDeleteDialog = false }) { Text(stringResource(R.string.action_cancel)) } }
        )
    }

    // UKŁAD
    Column(
        Modifier.fillMaxSize()
            .background(pal.bg)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // The back button sits inside the same 56dp box as the title and is aligned to the start,
        // so the title stays centred however wide the button is.
        Box(
            Modifier.fillMaxWidth().height(56.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text       = stringResource(R.string.settings_section_account),
                color      = pal.text,
                fontSize   = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Box(Modifier.align(Alignment.CenterStart).padding(start = 4.dp)) {
                // The 44dp box is clipped to a circle before clickable, so the touch area and
                // ripple are round and larger than the 22dp icon.
                Box(
                    Modifier.size(44.dp).clip(CircleShape).clickable(onClick = onBack),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, Modifier.size(22.dp), tint = pal.text)
                }
            }
        }

        // padding comes after verticalScroll, so the 18dp/16dp insets are part of the scrolled
        // content rather than a fixed frame. Sections are spaced 24dp apart.
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // The outer box stacks the avatar circle and the camera badge, so the badge can be
            // aligned to the circle's bottom-end corner.
            Box(Modifier.align(Alignment.CenterHorizontally)) {
                // Tapping the 80dp circle opens the system photo picker filtered to images only.
                // The blue gradient shows behind the initial or icon when no bitmap is available.
                Box(
                    Modifier
                        .size(80.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(WayPointColors.AvatarABlueStart, WayPointColors.AvatarABlueEnd)))
                        .clickable { photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    contentAlignment = Alignment.Center
                ) {
                    // The order is: the decoded bitmap, then the first letter of the name, then a
                    // person icon. The letter test is true exactly when displayName is non-empty.
                    // For example, "anna" shows "A" and "" shows the icon, while " " shows a blank
                    // space.
                    when {
                        bitmap != null -> Image(
                            bitmap             = bitmap,
                            contentDescription = null,
                            modifier           = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale       = ContentScale.Crop
                        )
                        // Bez zdjęcia: pierwsza litera nazwy, a gdy jej brak — ikona osoby
                        displayName.firstOrNull()?.uppercaseChar()?.toString()?.isNotEmpty() == true ->
                            Text(
                                text       = displayName.first().uppercaseChar().toString(),
                                color      = Color.White,
                                fontSize   = 30.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        else -> Icon(Icons.Outlined.Person, null, Modifier.size(36.dp), tint = Color.White)
                    }
                }
                // Badge aparatu
                Box(
                    Modifier.size(26.dp).align(Alignment.BottomEnd).clip(CircleShape)
                        .background(WayPointColors.Primary)
                        .border(2.dp, pal.bg, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The badge has no click handler of its own. Its 2dp border in the background
                    // colour separates it visually from the avatar.
                    Icon(Icons.Outlined.CameraAlt, null, Modifier.size(14.dp), tint = Color.White)
                }
            }

            // Sekcja: zmiana nazwy wyświetlanej
            val isOfficial = accountTypes.contains(AccountType.OFFICIAL)
            // An account whose accountTypes contains OFFICIAL cannot edit its display name.
            // isOfficial switches the field to read-only and replaces the save button with a
            // notice.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text          = stringResource(R.string.account_username_label),
                    color         = pal.muted,
                    fontSize      = 10.5.sp,
                    fontWeight    = FontWeight.Bold,
                    letterSpacing = 0.12.sp,
                    modifier      = Modifier.padding(start = 4.dp)
                )
                // onValueChange also guards on isOfficial, in addition to readOnly. Each accepted
                // edit resets the save state, so a previous "Zapisano ✓" label disappears as soon
                // as the name changes. For official accounts, the focused border uses the
                // unfocused line colour so the field never looks editable.
                OutlinedTextField(
                    value         = displayName,
                    onValueChange = { if (!isOfficial) { vm.setDisplayName(it); vm.resetSaveState() } },
                    modifier      = Modifier.fillMaxWidth(),
                    readOnly      = isOfficial,
                    singleLine    = true,
                    shape         = RoundedCornerShape(14.dp),
                    colors        = OutlinedTextFieldDefaults.colors(
                        focusedTextColor     = pal.text,
                        unfocusedTextColor   = pal.text,
                        cursorColor          = WayPointColors.Primary,
                        focusedBorderColor   = if (isOfficial) pal.line else WayPointColors.Primary,
                        unfocusedBorderColor = pal.line,
                    )
                )
                // The notice text is hard-coded rather than taken from string resources, unlike
                // the labels around it.
                if (isOfficial) {
                    Text(
                        text     = "Nazwa konta oficjalnego jest zablokowana.",
                        color    = pal.muted,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(start = 4.dp)
                    )
                } else {
                    // Saving counts as in progress only while saveState is Loading. That state
                    // both disables the button and changes its label.
                    val isSaving = saveState is AccountViewModel.SaveState.Loading
                    // A blank name disables saving. For example, "   " fails isNotBlank and the
                    // button stays disabled, even though the field shows it.
                    val canSave  = !isSaving && displayName.isNotBlank()
                    Button(
                        onClick  = { vm.saveDisplayName() },
                        modifier = Modifier.fillMaxWidth(),
                        enabled  = canSave,
                        shape    = RoundedCornerShape(14.dp),
                        colors   = ButtonDefaults.buttonColors(containerColor = WayPointColors.Primary),
                    ) {
                        // The label is "Zapisywanie…" while loading and "Zapisano ✓" after
                        // Success, until the next edit resets the state. Any other state shows
                        // "Zapisz".
                        Text(
                            when {
                                isSaving                                        -> "Zapisywanie\u2026"
                                saveState is AccountViewModel.SaveState.Success -> "Zapisano \u2713"
                                else                                            -> "Zapisz"
                            },
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Sekcja: typ konta
            AccountTypeBadges(
                accountTypes,
                requestOfficialState,
                requestSocialState,
                { vm.requestOfficial() },
                { vm.requestSocial() },
            )

            // Wyloguj
            Box(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(pal.card)
                    .border(1.dp, pal.line, RoundedCornerShape(14.dp))
                    .clickable { showSignOutDialog = true }
                    .padding(16.dp)
            ) {
                // Tapping anywhere on the card only opens the confirmation dialog. Sign-out itself
                // happens in the dialog's confirm handler.
                Text(stringResource(R.string.settings_logout), color = pal.text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }

            // Usuń konto — strefa niebezpieczna
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The danger-zone header reuses the username label's style, so section headings
                // look the same.
                Text(
                    text          = stringResource(R.string.danger_zone_title),
                    color         = pal.muted,
                    fontSize      = 10.5.sp,
                    fontWeight    = FontWeight.Bold,
                    letterSpacing = 0.12.sp,
                    modifier      = Modifier.padding(start = 4.dp)
                )
                // The background and border use the same red with ARGB alpha 0x14 and 0x40, about
                // 8% and 25% opacity. The card stays tinted on both light and dark backgrounds,
                // and tapping it only opens the delete confirmation.
                Box(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                        .background(Color(0x14EF4444))
                        .border(1.dp, Color(0x40EF4444), RoundedCornerShape(14.dp))
                        .clickable { showDeleteDialog = true }
                        .padding(16.dp)
                ) {
                    // A darker red is used on light palettes and a lighter red on dark ones, so
                    // the label keeps contrast against the tinted card.
                    Text(stringResource(R.string.settings_delete_account), color = if (pal.isLight) Color(0xFFB91C1C) else Color(0xFFFCA5A5), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
