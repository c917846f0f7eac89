/*
 * Supplies the language beta dialog's confirm label as a RowScope composable lambda, so it can be
 * passed as slot content. It renders the localized string at 14.5 sp in W700 weight.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R

val LanguageBetaDialogConfirmText: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.lang_beta_dialog_confirm),
        fontSize = 14.5.sp,
        fontWeight = FontWeight.W700
    )
}
