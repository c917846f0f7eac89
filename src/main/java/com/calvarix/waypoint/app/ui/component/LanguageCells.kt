/*
 * Composables that draw the rows of a language picker. LangAutoCell and LangCell each pass their
 * content to LangCellFrame, which draws the rounded card, shows the selection state and handles
 * clicks; the rows are built from a code chip, a status badge, a check mark and a default tag.
 * Each piece reads LocalLangScale and multiplies its font sizes and some vertical sizes by it,
 * while horizontal padding and gaps stay fixed in dp. The caller passes in selection and click
 * handling, and the cells keep no state of their own.
 */
package com.calvarix.waypoint.app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.AppLanguage
import com.calvarix.waypoint.app.LangStatus
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/*
 * Compact, scale-aware building blocks for the language picker: a small
 * bordered code chip, an endonym + name line, an optional BETA/PLANNED badge,
 * and a green check on the selected cell. Cells fill the available width.
 */

/**
 * Scale factor read by the cells below; text sizes and some spacings are
 * multiplied by it. Defaults to 1 (the cells simply draw at base size).
 */
val LocalLangScale = compositionLocalOf { 1f }

/** Automatic (system language) row. */
@Composable
fun LangAutoCell(selected: Boolean, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    val s = LocalLangScale.current
    LangCellFrame(selected = selected, dimmed = false, onClick = onClick) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The "AUTO" label is a literal, not a string resource, so it shows the same in every
            // language.
            LangCodeChip(code = "AUTO")
            // The weight makes the text column take the width that is left, so the default tag and
            // check stay at the end and long text is cut with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.lang_system),
                    fontSize = (13.5f * s).sp,
                    fontWeight = FontWeight.Bold,
                    color = pal.text,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = stringResource(R.string.lang_system_sub),
                    fontSize = (s * 10.5f).sp,
                    color = pal.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            LangDefaultTag()
            // The check is added only when selected; the weighted column shrinks to make room for
            // it.
            if (selected) LangCheckMark()
        }
    }
}

/** One language cell: code chip + endonym + name + optional badge. */
@Composable
fun LangCell(lang: AppLanguage, selected: Boolean, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    val s = LocalLangScale.current
    // An UPCOMING language draws its text and chip label at 0.4 alpha, and LangCellFrame turns off
    // clicking, so onClick never runs for it.
    val dimmed = lang.status == LangStatus.UPCOMING
    val textAlpha = if (dimmed) 0.4f else 1f
    LangCellFrame(selected = selected, dimmed = dimmed, onClick = onClick) {
        // The gap between the two lines scales too, so a scale of 1.5 gives 3dp.
        Column(verticalArrangement = Arrangement.spacedBy((2 * s).dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // The chip shows the part of the tag before the first hyphen: "pt-BR" gives "PT",
                // and a tag with no hyphen is used whole. Kotlin's uppercase() does not depend on
                // the device locale.
                LangCodeChip(code = lang.tag.substringBefore("-").uppercase(), alpha = textAlpha)
                Text(
                    text = lang.endonym,
                    fontSize = (13f * s).sp,
                    fontWeight = FontWeight.Bold,
                    color = pal.text.copy(alpha = textAlpha),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // The weighted endonym keeps the check at the far right of the first line.
                if (selected) LangCheckMark()
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                Text(
                    text = stringResource(lang.nameRes),
                    fontSize = (s * 10.5f).sp,
                    color = pal.muted.copy(alpha = textAlpha),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // NORMAL draws no badge. BETA gets a filled accent badge and UPCOMING an outlined
                // muted one.
                when (lang.status) {
                    LangStatus.BETA -> LangBadge(stringResource(R.string.lang_beta_badge), beta = true)
                    LangStatus.UPCOMING -> LangBadge(stringResource(R.string.lang_planned_badge), beta = false)
                    LangStatus.NORMAL -> Unit
                }
            }
        }
    }
}

/**
 * When selected, the card gets an 8% primary fill and a 1.5dp primary border; otherwise it uses
 * the palette card color with a 1dp soft line. The clip and the border share the 13dp shape so
 * they line up. clickable comes after clip so the ripple stays inside the rounded shape, and
 * padding comes after clickable so the whole padded area responds to taps.
 */
@Composable
private fun LangCellFrame(
    selected: Boolean,
    dimmed: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    val s = LocalLangScale.current
    val primary = WayPointColors.Primary
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(if (selected) primary.copy(alpha = 0.08f) else pal.card)
            .border(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) primary else pal.lineSoft,
                shape = RoundedCornerShape(13.dp),
            )
            .clickable(enabled = !dimmed, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = (6 * s).dp),
    ) {
        content()
    }
}

/**
 * The 32dp minimum width keeps short codes about the same width. The minimum height and vertical
 * padding follow the scale, but the horizontal padding does not. The alpha affects only the label,
 * not the chip background or border.
 */
@Composable
private fun LangCodeChip(code: String, alpha: Float = 1f) {
    val pal = LocalWayPointPalette.current
    val s = LocalLangScale.current
    Box(
        modifier = Modifier
            .heightIn(min = (21 * s).dp)
            .widthIn(min = 32.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(pal.cardSoft)
            .border(1.dp, pal.line, RoundedCornerShape(8.dp))
            .padding(horizontal = 7.dp, vertical = (3 * s).dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = code,
            fontSize = (10.5f * s).sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.6.sp,
            color = pal.muted.copy(alpha = alpha),
        )
    }
}

/**
 * A 999dp corner radius gives a pill shape at any height. A beta badge is an accent fill at 14%
 * with no border; any other badge is a border only, with muted2 text.
 */
@Composable
private fun LangBadge(text: String, beta: Boolean) {
    val pal = LocalWayPointPalette.current
    val s = LocalLangScale.current
    val fg = if (beta) WayPointColors.Accent else pal.muted2
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .then(
                if (beta) Modifier.background(WayPointColors.Accent.copy(alpha = 0.14f))
                else Modifier.border(1.dp, pal.line, RoundedCornerShape(999.dp)),
            )
            .padding(horizontal = 6.dp, vertical = 2.dp),
    ) {
        // The label is uppercased here, so the string resource can use any case.
        Text(
            text = text.uppercase(),
            fontSize = (8f * s).sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
            color = fg,
        )
    }
}

/**
 * The circle is 22*s dp and the icon 14*s dp, so the icon keeps the same proportion at every
 * scale. With contentDescription null, accessibility services read no label for the icon.
 */
@Composable
private fun LangCheckMark() {
    val s = LocalLangScale.current
    Box(
        modifier = Modifier
            .size((22 * s).dp)
            .clip(CircleShape)
            .background(WayPointColors.SharedGreen.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Outlined.Check,
            contentDescription = null,
            tint = WayPointColors.SharedGreen,
            modifier = Modifier.size((14 * s).dp),
        )
    }
}

/** Default tag shown on the automatic row. */
@Composable
private fun LangDefaultTag() {
    val pal = LocalWayPointPalette.current
    val s = LocalLangScale.current
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .border(1.dp, pal.line, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
    ) {
        // Unlike the code chip, this tag scales only its font; its padding stays fixed.
        Text(
            text = stringResource(R.string.lang_default_badge).uppercase(),
            fontSize = (9f * s).sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
            color = pal.muted2,
        )
    }
}
