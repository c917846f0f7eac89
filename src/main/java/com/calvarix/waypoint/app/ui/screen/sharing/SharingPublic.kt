/*
 * Lays out the public sharing tab as one column: a QR card, the link card, an editors section with
 * an add button, the member list and a permission note. Every value comes from the one
 * SharingViewState passed in, and the callbacks go to the cards unchanged. The download and
 * add-editor callbacks default to doing nothing, so callers may leave them out.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calvarix.waypoint.app.R

/** The public-sharing tab body. */
@Composable
fun SharingPublic(
    state: SharingViewState,
    onCopyLink: () -> Unit,
    onDownloadQr: () -> Unit = {},
    onAddEditor: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // The QR card and the link card both get state.publicLink, so they always show the same
        // link.
        SharingQrCard(
            label = state.spaceEmoji,
            link = state.publicLink,
            onDownload = onDownloadQr,
        )
        Spacer(Modifier.height(10.dp))
        SharingLinkCard(
            title = stringResource(R.string.sharing_link_title_public),
            link = state.publicLink,
            expiresInDays = state.linkExpiresInDays,
            onCopy = onCopyLink,
        )
        Spacer(Modifier.height(18.dp))
        // The trailing lambda puts the add button at the end of the section row; it calls
        // onAddEditor.
        SectionRow(title = stringResource(R.string.sharing_section_editors)) {
            AddButton(onClick = onAddEditor)
        }
        Spacer(Modifier.height(8.dp))
        MembersGroup(members = state.members)
        Spacer(Modifier.height(10.dp))
        // The public note takes the amber accent from PermissionNoteAccents.
        SharingPermissionNote(
            title = stringResource(R.string.sharing_perm_public_title),
            body = stringResource(R.string.sharing_perm_public_body),
            accent = PermissionNoteAccents.amber(),
        )
    }
}
