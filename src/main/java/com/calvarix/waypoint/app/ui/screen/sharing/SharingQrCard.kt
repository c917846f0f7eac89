/*
 * Renders a card that pairs a QR code of a link with a title, a subtitle and a download pill. The
 * link is encoded into a bit matrix once per link value. The matrix is then painted module by
 * module on a Canvas inside a white square, with a white circle carrying the label drawn over the
 * middle. The text column fills the width left beside the code, and the pill calls onDownload.
 */
package com.calvarix.waypoint.app.ui.screen.sharing

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointColors
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * QR code of [link] with [label] (the space emoji) over its centre, a title and a download pill.
 * The high error-correction level keeps the code readable under the label.
 */
@Composable
fun SharingQrCard(
    label: String,
    link: String,
    onDownload: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val pal = LocalWayPointPalette.current
    // Keyed on link, so encoding reruns only when the link changes, not on every recomposition.
    val matrix = remember(link) {
        // With width and height 0 and margin 0, QRCodeWriter returns one bit per module and no
        // quiet zone; the 8dp white padding around the Canvas takes the quiet zone's place. An
        // empty link makes encode throw.
        QRCodeWriter().encode(
            link, BarcodeFormat.QR_CODE, 0, 0,
            mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 0),
        )
    }
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(pal.card)
            .border(1.dp, pal.line, RoundedCornerShape(18.dp))
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The code is always dark on white, whatever the theme, so scanners read it.
        Box(
            Modifier
                .size(112.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(Modifier.fillMaxSize()) {
                // Cells are fractional so the code fills the Canvas exactly: a 96dp Canvas (112dp
                // less two 8dp paddings) at 2x density is 192px, and a 25-module code gives cells
                // of 7.68px. The square Box keeps height equal to width, so width alone sets both
                // axes.
                val cell = size.width / matrix.width
                for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                    if (matrix.get(x, y)) {
                        // Only dark modules are drawn; the light ones are the white background.
                        drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
                    }
                }
            }
            // Drawn after the Canvas, so it sits on top; the 26dp circle covers about 6% of the
            // 96dp code area.
            Box(
                Modifier.size(26.dp).clip(CircleShape).background(Color.White),
                contentAlignment = Alignment.Center,
            ) { Text(label, fontSize = 14.sp) }
        }
        Spacer(Modifier.width(14.dp))
        // The weight gives the text column whatever width the 112dp code and the 14dp spacer
        // leave.
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.sharing_qr_title), color = pal.text, fontSize = 13.5.sp, fontWeight = FontWeight.W700)
            Spacer(Modifier.height(3.dp))
            Text(stringResource(R.string.sharing_qr_subtitle), color = pal.muted, fontSize = 11.5.sp)
            Spacer(Modifier.height(10.dp))
            Box(
                Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(WayPointColors.Primary.copy(alpha = 0.18f))
                    .border(1.dp, WayPointColors.Primary.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                    .clickable(onClick = onDownload)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text(
                    stringResource(R.string.sharing_action_download_qr),
                    color = if (pal.isLight) WayPointColors.Primary else WayPointColors.EditorBlue,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.W700,
                )
            }
        }
    }
}
