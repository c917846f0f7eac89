/*
 * Shows the first onboarding screen, where the user picks an app language from a grid and then
 * continues with a full-width button. A tap in the grid goes through chooseLanguage, which either
 * applies the tag at once or parks it in pendingBeta. A non-null pendingBeta shows the beta
 * dialog, whose confirm path acknowledges, applies and clears it. Text sizes and gaps scale with
 * the available height through one factor, which is also shared with the grid through
 * LocalLangScale.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.AppLanguages
import com.calvarix.waypoint.app.LangStatus
import com.calvarix.waypoint.app.LocaleHelper
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.LanguageBetaDialog
import com.calvarix.waypoint.app.ui.component.LanguageGrid
import com.calvarix.waypoint.app.ui.component.LocalLangScale
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/**
 * First onboarding page — pick the app language before anything else. The
 * choice previews live (chooseLanguage flips the app locale via LocaleHelper).
 * The top step indicator marks this as the first onboarding step. BETA
 * languages are gated behind the warning dialog until acknowledged.
 */
@Composable
fun LanguageOnboardingPage(onChosen: () -> Unit) {
	val pal = LocalWayPointPalette.current
	val ctx = LocalContext.current
	// Starts from the language LocaleHelper currently reports, so the grid highlights the active
	// choice; it changes only when a choice is applied.
	var selected by remember { mutableStateOf(LocaleHelper.getLanguage(ctx)) }
	// Holds a beta tag awaiting confirmation; while non-null the dialog below is shown and
	// selected stays unchanged.
	var pendingBeta by remember { mutableStateOf<String?>(null) }
	BoxWithConstraints(modifier = Modifier.fillMaxSize().background(pal.bg)) {
		// The factor is height relative to 720dp, clamped: 576dp gives 0.8, 900dp is capped at 1,
		// and 400dp (0.56) is raised to 0.72.
		val f = (maxHeight.value / 720f).coerceIn(0.72f, 1f)
		// Exposes the same factor to descendants that read LocalLangScale, such as LanguageGrid.
		CompositionLocalProvider(LocalLangScale provides f) {
			Column(
				Modifier.fillMaxSize()
					.padding(horizontal = 16.dp)
					.padding(top = 10.dp, bottom = 14.dp)
			) {
				// Step indicator: a wide primary-coloured pill followed by muted dots.
				Row(
					modifier = Modifier.padding(bottom = 12.dp),
					horizontalArrangement = Arrangement.spacedBy(6.dp),
					verticalAlignment = Alignment.Top,
				) {
					Box(
						Modifier.height(7.dp).width(22.dp)
							.clip(RoundedCornerShape(4.dp))
							.background(WayPointColors.Primary)
					)
					for (i in 0 until 2) Box(
						Modifier.size(7.dp).clip(CircleShape).background(pal.line)
					)
				}
				Text(
					stringResource(R.string.lang_onboarding_title),
					color = pal.text, fontSize = (24 * f).sp, fontWeight = FontWeight.W800,
				)
				Text(
					stringResource(R.string.lang_onboarding_subtitle),
					color = pal.muted, fontSize = (12.5f * f).sp,
					modifier = Modifier.padding(top = 6.dp, bottom = (10 * f).dp),
				)
				// Weight makes the grid fill the leftover height, keeping the button pinned at the
				// bottom.
				Column(Modifier.weight(1f)) {
					LanguageGrid(
						current = selected,
						onSelect = { tag -> chooseLanguage(ctx, { pendingBeta = it }, { selected = it }, tag) },
						rowGap = (5 * f).dp
					)
				}
				// Continues without re-applying anything, since a choice is already persisted when
				// it is selected.
				Button(
					onClick = onChosen,
					modifier = Modifier.fillMaxWidth().height(52.dp).padding(top = 2.dp),
					shape = RoundedCornerShape(16.dp),
					colors = ButtonDefaults.buttonColors(
						containerColor = WayPointColors.Primary, contentColor = Color.White
					),
				) { Text(stringResource(R.string.lang_onboarding_next), fontWeight = FontWeight.W800) }
			}
		}
	}
	// Confirming acknowledges the tag first, so picking it again later skips the dialog; "pick
	// other" only clears the pending tag and keeps the previous selection.
	pendingBeta?.let { tag ->
		LanguageBetaDialog(
			onConfirm = {
				LocaleHelper.acknowledgeBeta(ctx, tag)
				selected = tag
				LocaleHelper.setLanguage(ctx, tag)
				pendingBeta = null
			},
			onPickOther = { pendingBeta = null },
		)
	}
}

/** Apply a language choice: BETA languages gate behind the warning dialog. */
private fun chooseLanguage(
	ctx: Context,
	onPend: (String) -> Unit,
	onApply: (String) -> Unit,
	tag: String,
) {
	// A tag unknown to AppLanguages gives null, whose status is not BETA, so it is applied
	// directly.
	val lang = AppLanguages.byTag(tag)
	if (lang?.status == LangStatus.BETA &&
		!LocaleHelper.isBetaAcknowledged(ctx, tag)
	) {
		onPend(tag)
	} else {
		// Local state is updated before the locale is persisted, so the grid reflects the tap in
		// the same recomposition.
		onApply(tag)
		LocaleHelper.setLanguage(ctx, tag)
	}
}
