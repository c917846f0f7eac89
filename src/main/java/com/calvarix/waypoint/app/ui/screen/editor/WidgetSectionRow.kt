/*
 * Provides the editor's Compose building blocks: a section heading with an optional right-aligned
 * pill, a small clickable size pill, and the widget row. The widget row has three parts: a
 * grid-size button, a power/pause toggle, and a right-hand slot chosen by the `WidgetBtn` case.
 * None of these composables hold state. Each reads colours from `LocalWayPointPalette` and passes
 * clicks straight to the caller's lambdas. The chevrons, grid glyph and power symbol are drawn on
 * a `Canvas` with fractional or grid-scaled coordinates, so the shapes follow the size given to
 * each canvas.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.WidgetGridIcon
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors

/**
 * Nagłówek sekcji: etykieta, opcjonalny dopisek i opcjonalny pill po prawej stronie.
 */
@Composable
fun SectionHeading(
    mainLabel: String,
    subLabel: String? = null,
    pill: (@Composable () -> Unit)? = null,
) {
    // The palette is read from the composition local, so the heading follows whichever palette
    // (light or dark) the caller provides.
    val pal = LocalWayPointPalette.current
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = mainLabel, color = pal.muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.4.sp)
        // When `subLabel` is null, only the main label is shown and no " · " separator is emitted.
        if (subLabel != null) {
            Text(text = " · $subLabel", color = pal.muted2, fontSize = 11.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.sp)
        }
        // The weighted spacer takes all remaining width, pushing the pill to the right edge; with
        // no pill it just leaves empty space.
        Spacer(Modifier.weight(1f))
        pill?.invoke()
    }
}

@Composable
fun SizePill(text: String, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    // Background and foreground are both picked from `pal.isLight`, so the pill text and icons
    // stay in contrast with its fill in either theme.
    val bg = if (pal.isLight) Color(0xFFDBEAFE) else WayPointColors.Primary.copy(alpha = 0.12f)
    val fg = if (pal.isLight) Color(0xFF1E3A8A) else Color(0xFF93B4FF)
    // Clipping comes before `clickable`, so the press ripple follows the 6dp rounded corners;
    // padding comes after it, so the padded area is also tappable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .background(bg)
            .padding(horizontal = 7.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GridIconSmall(fg)
        Spacer(Modifier.width(4.dp))
        Text(text = text, color = fg, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
        Spacer(Modifier.width(3.dp))
        ChevronDownSmall(fg)
    }
}

@Composable
fun WidgetSectionRow(
    cols: Int,
    rows: Int,
    onSizeClick: () -> Unit,
    onAddWidget: () -> Unit,
    widgetBtn: WidgetBtn = WidgetBtn.Add,
    widgetActive: Boolean = false,
    onTogglePause: (() -> Unit)? = null,
) {
    // Both side buttons use the same 48dp height and 14dp shape, so all three parts of the row
    // line up.
    val pal = LocalWayPointPalette.current
    val btnH = 48.dp
    val btnShape = RoundedCornerShape(14.dp)
    // Pause-button: zielony gdy widget aktywny, szary gdy wstrzymany.
    // Tło to 15% alfa tego koloru, ikona w pełnym kolorze.
    val pauseColor = if (widgetActive) Color(0xFF22C55E) else Color(0xFF6B7280)
    // The two side parts share the leftover width equally. For example, a 360dp row minus 40dp
    // padding, the fixed 48dp toggle and two 10dp gaps leaves 252dp, so each side gets 126dp.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Lewa: przycisk zmiany rozmiaru grida, zaokrąglony 14dp.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(btnH)
                .clip(btnShape)
                .background(WayPointColors.Accent)
                .clickable(onClick = onSizeClick)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // `rows` is passed before `cols`, so the placeholders in the string resource must
            // follow that order.
            Text(
                text = stringResource(R.string.editor_section_grid_with_size, rows, cols),
                color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp,
            )
            Spacer(Modifier.width(8.dp))
            ChevronDownBold(Color.White)
        }
        // Pause-button o stałym rozmiarze.
        // Niewidoczny i nieklikalny gdy `onTogglePause = null`, ale nadal zajmuje miejsce w wierszu.
        Box(
            modifier = Modifier
                .size(btnH)
                .clip(btnShape)
                .alpha(if (onTogglePause != null) 1f else 0f)
                .background(pauseColor.copy(alpha = 0.15f))
                .then(
                    if (onTogglePause != null) Modifier.clickable(onClick = onTogglePause)
                    else Modifier,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is drawn at its default 20dp and centred in the 48dp box. Zero alpha hides
            // only the drawing; the conditional `then` above is what removes the click handler
            // when `onTogglePause` is null.
            PowerIcon(pauseColor)
        }
        // Only the Add and None cases produce a clickable button. OnScreen, Stale and Disabled
        // show muted text on `pal.cardSoft` with no click handler.
        when (widgetBtn) {
            is WidgetBtn.Add, is WidgetBtn.None -> {
                // Add and None look the same and both call `onAddWidget`; this composable does not
                // tell them apart.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(btnH)
                        .clip(btnShape)
                        .background(WayPointColors.Primary)
                        .clickable(onClick = onAddWidget)
                        .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    WidgetGridIcon(iconSize = 22.dp)
                    Spacer(Modifier.width(10.dp))
                    Text(text = stringResource(R.string.editor_add_widget), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
                }
            }
            is WidgetBtn.OnScreen -> {
                // The on-screen notice has no click handler, so tapping it does nothing.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(btnH)
                        .clip(btnShape)
                        .background(pal.cardSoft),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.editor_widget_on_screen),
                        color = pal.muted, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        letterSpacing = 0.4.sp, textAlign = TextAlign.Center,
                    )
                }
            }
            is WidgetBtn.Stale -> {
                // The size shown here comes from the `Stale` value's own `cols` and `rows`, not
                // from this row's `cols` and `rows` parameters.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(btnH)
                        .clip(btnShape)
                        .background(pal.cardSoft)
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.editor_widget_stale_size, widgetBtn.cols, widgetBtn.rows),
                        color = pal.muted, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                        letterSpacing = 0.3.sp, textAlign = TextAlign.Center,
                    )
                }
            }
            is WidgetBtn.Disabled -> {
                // It uses the same 11sp text and 8dp inner padding as the Stale case, leaving room
                // for a longer message.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(btnH)
                        .clip(btnShape)
                        .background(pal.cardSoft)
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.editor_widget_no_points_in_area),
                        color = pal.muted, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                        letterSpacing = 0.3.sp, textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
fun ChevronDownBold(color: Color) {
    // The V runs from 20% to 80% of the width, dipping from 40% to 72% of the height. On a 42px
    // canvas its points are (8.4, 16.8), (21, 30.24) and (33.6, 16.8).
    Canvas(Modifier.size(14.dp)) {
        val w = size.width
        val h = size.height
        // Stroke width is in raw pixels and is not scaled with density, so the line gets
        // relatively thinner on denser screens.
        val sw = 2.4f
        drawLine(color, Offset(w * 0.2f, h * 0.4f), Offset(w * 0.5f, h * 0.72f), strokeWidth = sw, cap = StrokeCap.Round)
        drawLine(color, Offset(w * 0.5f, h * 0.72f), Offset(w * 0.8f, h * 0.4f), strokeWidth = sw, cap = StrokeCap.Round)
    }
}

@Composable
fun GridIconSmall(color: Color) {
    Canvas(Modifier.size(11.dp)) {
        val sw = 1.0f
        // The 0.75px inset keeps the 1px stroke, which straddles the path, inside the 11dp canvas.
        drawRoundRect(color, topLeft = Offset(0.75f, 0.75f), size = Size(size.width - 1.5f, size.height - 1.5f), cornerRadius = CornerRadius(1.5f, 1.5f), style = Stroke(width = sw))
        // These two lines split the outlined square into four cells, stopping at the same 0.75px
        // inset as the border.
        drawLine(color, Offset(0.75f, size.height / 2f), Offset(size.width - 0.75f, size.height / 2f), strokeWidth = sw)
        drawLine(color, Offset(size.width / 2f, 0.75f), Offset(size.width / 2f, size.height - 0.75f), strokeWidth = sw)
    }
}

/** Power-button icon. Pionowa kreska + łuk. */
@Composable
fun PowerIcon(color: Color, size: androidx.compose.ui.unit.Dp = 20.dp) {
    Canvas(Modifier.size(size)) {
        // `size` to tu parametr Dp (lokalny parametr przesłania DrawScope.size).
        val s = size.toPx() / 24f
        val sw = 2.2f
        // The line runs from unit 3 to unit 12. The arc's top edge is at 13 − 8 = 5, so the line's
        // top end rises above the arc through its open gap.
        drawLine(color, Offset(s * 12f, s * 3f), Offset(s * 12f, s * 12f), strokeWidth = sw, cap = StrokeCap.Round)
        // The arc is centred at (12, 13) with radius 8 grid units. Its 270° sweep leaves a 90°
        // opening at the top, where the line stands.
        drawArc(
            color = color,
            startAngle = -45f, sweepAngle = 270f, useCenter = false,
            topLeft = Offset(s * 12f - s * 8f, s * 13f - s * 8f),
            size = androidx.compose.ui.geometry.Size(s * 16f, s * 16f),
            style = Stroke(width = sw, cap = StrokeCap.Round),
        )
    }
}

@Composable
fun ChevronDownSmall(color: Color) {
    // It is a smaller copy of `ChevronDownBold` on a 9dp canvas, with a fixed 1.4px stroke and a
    // slightly shallower dip to 70% of the height.
    Canvas(Modifier.size(9.dp)) {
        val w = size.width
        val h = size.height
        drawLine(color, Offset(w * 0.2f, h * 0.4f), Offset(w * 0.5f, h * 0.7f), strokeWidth = 1.4f, cap = StrokeCap.Round)
        drawLine(color, Offset(w * 0.5f, h * 0.7f), Offset(w * 0.8f, h * 0.4f), strokeWidth = 1.4f, cap = StrokeCap.Round)
    }
}
