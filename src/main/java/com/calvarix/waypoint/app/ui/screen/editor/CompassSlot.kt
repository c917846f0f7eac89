/*
 * Renders the slots of the editor's compass row: a filled slot for a point, a tappable empty slot
 * that invites adding one, and an inert dot placeholder. The filled slot picks a CompassState from
 * three flags: whether the point has coordinates, whether my position is known, and whether the
 * point is reached. It turns the point's bearing by the device heading and passes both results to
 * Compass. Every slot takes its colors from the current LocalWayPointPalette.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.Compass
import com.calvarix.waypoint.app.ui.component.CompassState

/**
 * Редактор-версия слота: тап вызывает [onClick]. Состояние компаса:
 *  - NoLocation, если у точки нет координат;
 *  - стрелка поворачивается от device-heading через [com.calvarix.waypoint.data.service.BearingMath.applyHeading];
 *  - Arrived, если точка достигнута и моя позиция известна;
 *  - NoDirection, пока моя позиция ещё не известна.
 */
@Composable
fun CompassSlot(
    point: PointUi,
    size: Dp,
    myLocationKnown: Boolean = false,
    headingDeg: Float = 0f,
    stabilizing: Boolean = false,
    onClick: () -> Unit,
) {
    // Branch order matters: missing coordinates win over everything. A point with isArrived true
    // but no location still shows NoLocation, and isArrived is ignored while my position is
    // unknown.
    val compassState: CompassState = when {
        !point.hasLocation -> CompassState.NoLocation
        myLocationKnown && point.isArrived -> CompassState.Arrived
        // Known position on a point not yet reached gives Far, the only state where the turned
        // bearing is meaningful.
        myLocationKnown -> CompassState.Far
        else -> CompassState.NoDirection  // ждём первый фикс GPS
    }

    // Пеленг относительно направления устройства.
    val deviceRelativeBearing = com.calvarix.waypoint.data.service.BearingMath
        .applyHeading(point.bearingDeg, headingDeg)

    val pal = com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette.current
    // Цвет стрелки: на светлой палитре чёрный, на тёмной белый.
    val arrowColor: androidx.compose.ui.graphics.Color =
        if (pal.isLight) androidx.compose.ui.graphics.Color.Black
        else androidx.compose.ui.graphics.Color.White

    // The clickable sits on the whole column, so a tap anywhere on the slot fires onClick,
    // including its labels.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Distance is truncated, not rounded, so 12.9 becomes "12 m". A null distance shows a
        // dash.
        Compass(
            state = compassState,
            stabilizing = stabilizing,
            name = point.name,
            distance = point.distanceMeters?.let { "${it.toInt()} m" } ?: "—",
            emoji = point.emoji,
            bearingDeg = deviceRelativeBearing,
            arrowColor = arrowColor,
            diameter = size,
            showLabels = true,
            readOnly = point.isReadOnlyOverlay,
        )
    }
}

/**
 * Слот фиксированного размера [size] с маленькой точкой по центру.
 * Не тапается. Размер слота стабилен, поэтому пустые места в ряду не схлопываются.
 */
@Composable
fun EmptyDotSlot(size: Dp) {
    val pal = com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette.current
    Box(modifier = Modifier.size(size), contentAlignment = Alignment.Center) {
        // The dot is fixed at 10dp whatever the slot size, drawn in muted2 at 45% alpha.
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(pal.muted2.copy(alpha = 0.45f)),
        )
    }
}

/**
 * Tappable placeholder that keeps the filled slot's diameter. A caption, an empty-state compass
 * and an add label are stacked with 4dp gaps.
 */
@Composable
fun EmptyCompassSlot(
    size: Dp,
    onClick: () -> Unit,
) {
    val pal = com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette.current

    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.editor_empty_slot_name),
            color = pal.muted2,
            fontSize = 10.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.W700,
            letterSpacing = 0.8.sp,
        )
        Spacer(Modifier.height(4.dp))
        // Labels are off because the surrounding Text elements supply the captions.
        Compass(
            state = CompassState.Empty,
            diameter = size,
            showLabels = false,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.editor_bank_add),
            color = pal.muted2,
            fontSize = 10.sp,
        )
    }
}
