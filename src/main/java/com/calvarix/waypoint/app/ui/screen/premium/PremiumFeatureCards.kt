/*
 * Renders a vertical list of three premium feature cards, each with an icon badge, title,
 * description, cost tag and a trailing switch. PremiumFeatureCards reads each flag from the
 * PremiumFeaturesDto and passes it twice: to FeatureCard as active, which picks the badge styling,
 * and to FeatureSwitch as its checked state. The switches keep no state of their own. Toggling one
 * calls the matching callback with the new value, and the card changes only when the caller
 * supplies an updated DTO. Colours come from LocalWayPointPalette and PremiumColors.
 */
package com.calvarix.waypoint.app.ui.screen.premium

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.data.remote.dto.PremiumFeaturesDto

@Composable
fun PremiumFeatureCards(
    features: PremiumFeaturesDto,
    onToggleColumn: (Boolean) -> Unit,
    onToggleRow: (Boolean) -> Unit,
    onToggleSatellite: (Boolean) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The trailing lambda fills FeatureCard's control slot. Passing the same flag as active
        // and as checked keeps the badge colour and the switch position in step.
        FeatureCard(
            icon = Icons.Outlined.GridView,
            title = "Szerszy widget",
            desc = "Widget 4 kolumny zamiast 3",
            cost = "1 kr/dzień",
            active = features.extraColumn
        ) { FeatureSwitch(features.extraColumn, onToggleColumn) }

        FeatureCard(
            icon = Icons.Outlined.Layers,
            title = "Wyższy widget",
            desc = "Widget 3 rzędy zamiast 2",
            cost = "1 kr/dzień",
            active = features.extraRow
        ) { FeatureSwitch(features.extraRow, onToggleRow) }

        FeatureCard(
            icon = Icons.Outlined.Map,
            title = "Mapa satelitarna",
            desc = "Widok satelitarny przy wyborze punktu na mapie",
            cost = "1 kr/dzień",
            active = features.extraSatelliteMap
        ) { FeatureSwitch(features.extraSatelliteMap, onToggleSatellite) }
    }
}

@Composable
private fun FeatureCard(
    icon: ImageVector,
    title: String,
    desc: String,
    cost: String,
    active: Boolean,
    control: @Composable () -> Unit
) {
    // The palette is read from the composition, so the card surface, border and text follow
    // whatever palette the enclosing theme provides.
    val pal = LocalWayPointPalette.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(18.dp))
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When active, the badge gets a green fill at 10% alpha and a green border at 22%.
        // Otherwise it falls back to a white tint at 4% alpha and the palette's line colour.
        val iconBg = if (active) PremiumColors.Green.copy(0.10f) else Color.White.copy(0.04f)
        val iconBorder = if (active) PremiumColors.Green.copy(0.22f) else pal.line
        Box(
            Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(iconBg)
                .border(1.dp, iconBorder, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so accessibility services skip the icon and rely on the
            // title text beside it.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (active) PremiumColors.GreenSoft else pal.muted
            )
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column the width left over after the 48dp badge, both spacers and
        // the control. Long descriptions therefore wrap instead of pushing the switch out of the
        // row.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = pal.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.W700
            )
            Text(
                desc,
                color = pal.muted,
                fontSize = 11.5.sp,
                lineHeight = 15.sp
            )
            Spacer(Modifier.height(4.dp))
            // The cost is uppercased at render time with Kotlin's locale-independent uppercase(),
            // so callers may pass it in any case.
            Text(
                cost.uppercase(),
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .background(PremiumColors.Green.copy(0.10f))
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = PremiumColors.GreenSoft,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.W700
            )
        }
        Spacer(Modifier.width(10.dp))
        // The control is emitted last, so it sits at the row's end edge, vertically centred by the
        // Row's alignment.
        control()
    }
}

@Composable
private fun FeatureSwitch(checked: Boolean, onToggle: (Boolean) -> Unit) {
    // Only the checked thumb and track colours are overridden. The unchecked appearance keeps the
    // SwitchDefaults values.
    Switch(
        checked = checked,
        onCheckedChange = onToggle,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = PremiumColors.Green
        )
    )
}
