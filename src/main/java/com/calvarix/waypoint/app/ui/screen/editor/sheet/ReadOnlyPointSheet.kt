/*
 * Shows a read-only view of one point: a header with the point's emoji tile, name and a meta line,
 * a thin divider, then a coordinates section whose single action copies them. The coordinate text
 * is built once from the point's latitude and longitude. The same string feeds both the visible
 * row and the copy handler, so what the user sees is exactly what lands on the clipboard.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import android.widget.Toast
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon
import com.calvarix.waypoint.app.ui.screen.editor.PointUi
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import java.util.Locale

@Composable
fun ReadOnlyPointContent(point: PointUi) {
    val clipboard = LocalClipboardManager.current
    val ctx = LocalContext.current
    // Resolved here during composition because stringResource is a composable call and cannot run
    // inside the click lambda.
    val copiedMsg = stringResource(R.string.ro_point_copied)

    // Null when either value is missing. Locale.US forces a dot decimal separator whatever the
    // device locale, e.g. lat 48.8566 and lon 2.3522 give "48.856600, 2.352200".
    val coords = if (point.lat != null && point.lon != null)
        "%.6f, %.6f".format(Locale.US, point.lat, point.lon) else null

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ReadOnlyPointHeader(point)

        PointSheetDivider(thick = false)

        PointSheetSectionLabel(stringResource(R.string.ro_point_coords_label))
        // With no coordinates the row shows a dash and is disabled.
        ActionRow(
            "📋",
            coords ?: "—",
            stringResource(R.string.ro_point_copy),
            TintStyle.Plain,
            enabled = coords != null,
        ) {
            // Leaves the clipboard untouched and shows no toast when there are no coordinates.
            if (coords != null) {
                clipboard.setText(AnnotatedString(coords))
                Toast.makeText(ctx, copiedMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

@Composable
private fun ReadOnlyPointHeader(point: PointUi) {
    val pal = LocalWayPointPalette.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clip and the border use the same RoundedCornerShape(14.dp), so the faint fill and
        // the outline share one corner radius.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = 0.03f))
                .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) { SpaceIcon(point.emoji, size = 30.dp) }
        // weight(1f) gives the text column the width left after the 56dp tile and 14dp gap, so a
        // long name ellipsizes instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            // A blank or whitespace-only name is shown as a dash, kept to one line.
            Text(
                text = point.name.ifBlank { "—" },
                color = pal.text, fontSize = 22.sp, fontWeight = FontWeight.W700,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            MetaLine(point)
        }
    }
}
