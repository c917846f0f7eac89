/*
 * Shows a fixed card listing four roles, each as a label above its permissions text, both taken
 * from string resources. RolePermissionsList draws the rounded, bordered surface and stacks the
 * rows with dividers between them. The private RoleRow lays out one label-and-description pair.
 * Both read their colors from the current LocalWayPointPalette.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * Lista estática de roles y sus permisos.
 * Layout eyebrow + body por rol, en una sola superficie con divisores.
 */
@Composable
fun RolePermissionsList(modifier: Modifier = Modifier) {
    val pal = LocalWayPointPalette.current
    // The caller's modifier comes first. The same 14.dp shape is used for clip and border so the
    // background and outline share corners, and padding comes last so it insets only the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows appear in a fixed order: owner, admin, moderator, editor. Because spacedBy(10.dp)
        // also spaces the dividers, each divider gets 10.dp above and below it.
        RoleRow(
            stringResource(R.string.sharing_role_owner),
            stringResource(R.string.sharing_role_owner_perms),
        )
        HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
        RoleRow(
            stringResource(R.string.sharing_role_admin),
            stringResource(R.string.sharing_role_admin_perms),
        )
        HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
        RoleRow(
            stringResource(R.string.sharing_role_moderator),
            stringResource(R.string.sharing_role_moderator_perms),
        )
        HorizontalDivider(thickness = 1.dp, color = pal.lineSoft)
        RoleRow(
            stringResource(R.string.sharing_role_editor),
            stringResource(R.string.sharing_role_editor_perms),
        )
    }
}

/**
 * Lays out one role as a small heavy label over a muted description.
 */
@Composable
private fun RoleRow(label: String, description: String) {
    val pal = LocalWayPointPalette.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label is smaller than the description, with wide letter spacing and W800 weight.
        Text(
            text = label,
            color = pal.text,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.W800,
            letterSpacing = 1.2.sp,
        )
        // This 3.dp gap is much tighter than the 10.dp between rows, so each pair reads as one
        // unit.
        Spacer(Modifier.height(3.dp))
        Text(
            text = description,
            color = pal.muted,
            fontSize = 11.5.sp,
            lineHeight = 16.sp,
        )
    }
}
