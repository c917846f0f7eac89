/*
 * Renders the onboarding consent step: a decorative lock badge, a heading and subtitle, four
 * tappable consent cards and two accept buttons pinned to the bottom. The page holds no state of
 * its own. The caller passes each checkbox value with a matching toggle callback, and must flip
 * its own state and recompose for a tick to appear. Both accept buttons become clickable only when
 * the terms and location cards are checked, and the notification and statistics choices never
 * block them. Each card is drawn by ConsentItem, the terms text is built as a linked string, and
 * the small title icons are drawn on a 24-unit canvas grid.
 */
package com.calvarix.waypoint.app.ui.screen.onboarding

import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.calvarix.waypoint.app.ui.theme.WayPointPalette

/**
 * Parameters come in checked/toggle pairs, but the cards are laid out as terms, location,
 * notifications, statistics, which differs from the parameter order. Pass each pair by name so no
 * toggle is wired to the wrong card.
 */
@Composable
fun ConsentPage(
    termsChecked: Boolean,
    onTermsToggle: () -> Unit,
    gpsChecked: Boolean,
    onGpsToggle: () -> Unit,
    statsChecked: Boolean,
    onStatsToggle: () -> Unit,
    notifChecked: Boolean,
    onNotifToggle: () -> Unit,
    onAcceptAll: () -> Unit,
    onAcceptSelected: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    // Gate for both accept buttons: it is true only when the two required cards are ticked. For
    // example, terms=true and gps=false leaves both buttons dimmed and without a click handler. If
    // another card becomes required, this expression must change too, because ConsentItem's
    // required flag only draws the badge.
    val canProceed = termsChecked && gpsChecked

    // Fills the whole screen so the weighted spacer further down has room to push the buttons to
    // the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 24.dp, end = 22.dp, bottom = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ── Lock icon card ────────────────────────────────────────────────
        Box(
            modifier = Modifier
                .size(84.dp)
                .clip(RoundedCornerShape(24.dp))
                // light: pale green tints; dark: deep green
                .background(
                    if (pal.isLight) Brush.linearGradient(
                        listOf(Color(0xFFDCFCE7), Color(0xFFBBF7D0))
                    ) else Brush.linearGradient(
                        listOf(Color(0xFF0D2517), Color(0xFF0A1D12))
                    )
                )
                .border(
                    1.dp,
                    Color(0xFF86EFAC).copy(alpha = if (pal.isLight) 1.0f else 0.35f),
                    RoundedCornerShape(24.dp)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Decorative only, so contentDescription is null and accessibility services skip it.
            Icon(
                imageVector = Icons.Outlined.Lock,
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                // light: deep green; dark: light green
                tint = if (pal.isLight) Color(0xFF14532D) else Color(0xFF86EFAC),
            )
        }

        Spacer(modifier = Modifier.height(18.dp))

        Text(
            text = stringResource(R.string.consent_title),
            color = pal.text,
            fontSize = 24.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.5).sp,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.consent_subtitle),
            color = pal.muted,
            fontSize = 13.sp,
            lineHeight = 19.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 14.dp),
        )

        Spacer(modifier = Modifier.height(18.dp))

        // ── Consent items ─────────────────────────────────────────────────
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Terms card. Its description is a linked annotated string rather than plain text, and
            // it passes no leading icon, so the title starts right after the checkbox.
            ConsentItem(
                checked = termsChecked,
                onClick = onTermsToggle,
                title = stringResource(R.string.consent_terms_title),
                required = true,
                descriptionContent = { TermsDescription(pal.muted) },
            )
            // Location card, the second of the two cards that canProceed requires.
            ConsentItem(
                checked = gpsChecked,
                onClick = onGpsToggle,
                title = stringResource(R.string.consent_location_title),
                required = true,
                leadingTitleIcon = { GpsPinIcon() },
                descriptionContent = {
                    Text(
                        text = stringResource(R.string.consent_location_body),
                        color = pal.muted,
                        fontSize = 11.5.sp,
                        lineHeight = 16.sp,
                    )
                },
            )
            // Optional card; its state has no effect on canProceed.
            ConsentItem(
                checked = notifChecked,
                onClick = onNotifToggle,
                title = stringResource(R.string.consent_notif_title),
                required = false,
                leadingTitleIcon = { BellIcon() },
                descriptionContent = {
                    Text(
                        text = stringResource(R.string.consent_notif_body),
                        color = pal.muted,
                        fontSize = 11.5.sp,
                        lineHeight = 16.sp,
                    )
                },
            )
            // Optional like notifications. Its parameters come before the notification pair in the
            // signature, but this card renders last.
            ConsentItem(
                checked = statsChecked,
                onClick = onStatsToggle,
                title = stringResource(R.string.consent_stats_title),
                required = false,
                leadingTitleIcon = { StatsBarIcon() },
                descriptionContent = {
                    Text(
                        text = stringResource(R.string.consent_stats_body),
                        color = pal.muted,
                        fontSize = 11.5.sp,
                        lineHeight = 16.sp,
                    )
                },
            )
        }

        // ── Push buttons to bottom ────────────────────────────────────────
        Spacer(modifier = Modifier.weight(1f))

        // ── Buttons ───────────────────────────────────────────────────────
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Accept all — primary solid
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    // Before the fill and border, so a disabled button dims as a whole.
                    .alpha(if (canProceed) 1f else 0.38f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(WayPointColors.Primary)
                    .border(1.dp, WayPointColors.Primary, RoundedCornerShape(16.dp))
                    .then(if (canProceed) Modifier.clickable(onClick = onAcceptAll) else Modifier),
                contentAlignment = Alignment.Center,
            ) {
                // White in both themes because it always sits on the solid Primary fill.
                Text(
                    text = stringResource(R.string.consent_accept_all),
                    color = Color.White,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.1).sp,
                )
            }

            // Accept selected — ghost
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .then(if (canProceed) Modifier.clickable(onClick = onAcceptSelected) else Modifier)
                    .alpha(if (canProceed) 1f else 0.38f),
                contentAlignment = Alignment.Center,
            ) {
                // The ghost button has no fill or border, only muted text. While canProceed is
                // false the chain above adds no clickable, so taps do nothing.
                Text(
                    text = stringResource(R.string.consent_accept_selected),
                    color = pal.muted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// ── Consent item ──────────────────────────────────────────────────────────────

@Composable
private fun ConsentItem(
    checked: Boolean,
    onClick: () -> Unit,
    title: String,
    required: Boolean,
    descriptionContent: @Composable () -> Unit,
    leadingTitleIcon: (@Composable () -> Unit)? = null,
) {
    val pal = LocalWayPointPalette.current
    // Every card uses Primary for its tint, border and checkbox fill, so checked and unchecked
    // cards look alike apart from the tick.
    val accent = WayPointColors.Primary

    // The outer column is not clickable; only the header row below handles taps. Touches on the
    // description, including the terms links, therefore never toggle the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            // faint tint of accent so item is always distinguishable
            .background(accent.copy(alpha = if (pal.isLight) 0.06f else 0.10f))
            .border(
                1.5.dp,
                accent.copy(alpha = 0.45f),  // prominent border for both states
                RoundedCornerShape(13.dp)
            ),
    ) {
        // clickable comes before padding, so the whole padded row reacts to taps. The ripple is
        // cut to the rounded shape by the parent column's clip.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(start = 11.dp, top = 12.dp, end = 11.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Checkbox
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(RoundedCornerShape(6.dp))
                    // always solid accent fill — never transparent + border
                    .background(accent)
                    .padding(top = 2.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Checked state shows only as the tick. The box is always filled with accent, so
                // an unchecked card shows an empty filled square.
                if (checked) {
                    Icon(
                        imageVector = Icons.Outlined.Check,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = Color.White,  // always white on accent fill
                    )
                }
            }

            // Takes the width left after the 22dp checkbox and the 12dp gap. Inside it, the
            // title's own weight pushes the required badge to the far end.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The terms card passes null. Skipping the Box here avoids an empty padded slot
                // plus a 6dp gap that would shift its title right.
                if (leadingTitleIcon != null) {
                    Box(
                        modifier = Modifier.padding(end = 2.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        leadingTitleIcon()
                    }
                }

                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = pal.text,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.005).sp,
                )

                // Badge only: setting required changes nothing about whether the page lets the
                // user proceed.
                if (required) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .background(WayPointColors.Accent.copy(alpha = 0.2f))
                            .border(
                                1.dp,
                                WayPointColors.Accent.copy(alpha = 0.4f),
                                RoundedCornerShape(5.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Fixed literal label at 9sp with wide letter spacing. Its colour is
                        // picked per theme to sit over the translucent Accent background.
                        Text(
                            text = "WYMAGANE",
                            // light: dark terracotta; dark: light peach
                            color = if (pal.isLight) Color(0xFF9A3412) else Color(0xFFFED7AA),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.sp,
                        )
                    }
                }
            }
        }

        // Start padding 45dp = 11dp row padding + 22dp checkbox + 12dp gap, which lines the
        // description up under the title rather than the checkbox. Change all three values
        // together.
        Box(
            modifier = Modifier.padding(start = 45.dp, end = 11.dp, bottom = 11.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn outside the clickable row, so tapping it neither toggles the card nor shows a
            // ripple.
            descriptionContent()
        }
    }
}

// ── Terms description with links ──────────────────────────────────────────────

@Composable
private fun TermsDescription(baseColor: Color) {
    // Links use the same Primary colour as the card accents, plus SemiBold and underline, so they
    // stand out from baseColor, which styles the rest of the sentence.
    val linkColor = WayPointColors.Primary
    val linkStyle = SpanStyle(
        color = linkColor,
        fontWeight = FontWeight.SemiBold,
        textDecoration = TextDecoration.Underline,
    )
    // One annotated string lets the two links wrap inline with the surrounding words. Only the
    // linked words carry linkStyle; the plain segments take the Text's color.
    val text = buildAnnotatedString {
        append("Akceptuję ")

        // Compose Text opens a Url annotation with no listener through the platform URI handler
        // when tapped. Nesting withStyle inside withLink makes the tappable range and the styled
        // range identical.
        withLink(LinkAnnotation.Url("https://consent-docs.example/regulamin")) {
            withStyle(linkStyle) {
                append("Regulamin")
            }
        }

        append(" oraz sposób przetwarzania danych opisany w ")

        withLink(LinkAnnotation.Url("https://consent-docs.example/rodo")) {
            withStyle(linkStyle) {
                append("Polityce Prywatności")
            }
        }

        append(".")
    }

    // baseColor comes from the caller; the terms card passes pal.muted.
    Text(
        text = text,
        color = baseColor,
        fontSize = 11.5.sp,
        lineHeight = 16.sp,
    )
}

/**
 * Bell outline drawn in a 14dp canvas using coordinates on a 24-unit design grid, with the tint
 * chosen per theme.
 */
@Composable
private fun BellIcon() {
    val pal = LocalWayPointPalette.current
    val tint = if (pal.isLight) Color(0xFF7C3AED) else Color(0xFFC4B5FD)
    Canvas(modifier = Modifier.size(14.dp)) {
        // Scale from the 24-unit grid to pixels. With 14dp at density 3 the canvas is 42px wide,
        // so s = 1.75 and the point (12,2) lands at (21,3.5). Stroke widths below are raw pixels
        // and are not multiplied by s, so a stroke takes a smaller share of the icon on denser
        // screens.
        val s = size.width / 24f
        // Outline: curve from the top centre down the left shoulder to (6,8), straight flank out
        // to the rim at (4,16), across to (20,16), up to (18,8), then the mirrored curve back.
        // close() joins the end to the start.
        val bellPath = Path().apply {
            moveTo(12f * s, 2f * s)
            cubicTo(8.7f * s, 2f * s, 6f * s, 4.7f * s, 6f * s, 8f * s)
            lineTo(4f * s, 16f * s)
            lineTo(20f * s, 16f * s)
            lineTo(18f * s, 8f * s)
            cubicTo(18f * s, 4.7f * s, 15.3f * s, 2f * s, 12f * s, 2f * s)
            close()
        }
        drawPath(
            path = bellPath,
            color = tint,
            style = Stroke(width = 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
        // Baseline
        drawLine(
            tint,
            Offset(3f * s, 16f * s),
            Offset(21f * s, 16f * s),
            strokeWidth = 2.2f,
            cap = StrokeCap.Round
        )
        // Clapper
        drawCircle(
            color = tint,
            radius = 1.6f * s,
            center = Offset(12f * s, 19.5f * s),
            style = Stroke(width = 2.2f)
        )
    }
}

/**
 * Map-pin outline on the same 24-unit grid and 14dp canvas as BellIcon.
 */
@Composable
private fun GpsPinIcon() {
    val pal = LocalWayPointPalette.current
    val tint = if (pal.isLight) Color(0xFF9A3412) else Color(0xFFFDBA74)
    Canvas(modifier = Modifier.size(14.dp)) {
        val s = size.width / 24f
        // Relative curves are measured from the current point. The first starts at (5,9), so its
        // end offset (7,13) lands on the tip at (12,22). The last starts at (19,9) and ends at
        // (12,2), the starting point, before close().
        val path = Path().apply {
            moveTo(12f * s, 2f * s)
            cubicTo(8f * s, 2f * s, 5f * s, 5f * s, 5f * s, 9f * s)
            relativeCubicTo(0f, 5f * s, 7f * s, 13f * s, 7f * s, 13f * s)
            cubicTo(12f * s, 22f * s, 19f * s, 14f * s, 19f * s, 9f * s)
            relativeCubicTo(0f, -4f * s, -3f * s, -7f * s, -7f * s, -7f * s)
            close()
        }
        drawPath(path, color = tint, style = Stroke(width = 2.2f, join = StrokeJoin.Round))
        // Inner ring centred at (12,9), the height where both side curves of the head meet their
        // widest point.
        drawCircle(
            tint,
            radius = 2.2f * s,
            center = Offset(12f * s, 9f * s),
            style = Stroke(width = 2.2f)
        )
    }
}

/**
 * Three bars rise from a shared line at y=20 to y=11, y=4 and y=14 on the 24-unit grid, so the
 * middle bar is tallest. The fourth line is the axis, spanning x from 3 to 21 and overlapping the
 * bar bottoms.
 */
@Composable
private fun StatsBarIcon() {
    val pal = LocalWayPointPalette.current
    // The light theme reuses Primary directly; the dark theme uses a fixed lighter colour.
    val tint = if (pal.isLight) WayPointColors.Primary else Color(0xFF93B4FF)
    Canvas(modifier = Modifier.size(14.dp)) {
        val s = size.width / 24f
        // Raw pixel width, not scaled by s, and slightly thicker than the 2.2 used by the other
        // two icons.
        val sw = 2.4f
        val cap = StrokeCap.Round
        drawLine(tint, Offset(4f * s, 20f * s), Offset(4f * s, 11f * s), sw, cap)
        drawLine(tint, Offset(10f * s, 20f * s), Offset(10f * s, 4f * s), sw, cap)
        drawLine(tint, Offset(16f * s, 20f * s), Offset(16f * s, 14f * s), sw, cap)
        drawLine(tint, Offset(3f * s, 20f * s), Offset(21f * s, 20f * s), sw, cap)
    }
}
