/*
 * Shows a web page full screen beneath a 56dp top bar. The bar centres the title across its whole
 * width and overlays a round back button at its start that calls onBack. The rest of the column is
 * a WebView that AndroidView's factory creates and points at url once.
 */
package com.calvarix.waypoint.app.ui.screen.settings

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

/** The page of the "web_page" route: [url] in a WebView under a bar with [title] and back. */
@Composable
fun WebPageScreen(title: String, url: String, onBack: () -> Unit) {
    val pal = LocalWayPointPalette.current
    // The background comes before the insets padding, so its colour also fills the area under the
    // status and navigation bars while the bar and page stay clear of them.
    Column(Modifier.fillMaxSize().background(pal.bg).statusBarsPadding().navigationBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(56.dp), contentAlignment = Alignment.Center) {
            Text(title, color = pal.text, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            // Aligned to CenterStart inside the same Box, the button overlays the title instead of
            // sharing a row with it, so the title stays centred on the screen. Clip comes before
            // clickable, so the ripple is round within the 44dp target.
            Box(
                Modifier.align(Alignment.CenterStart).padding(start = 4.dp).size(44.dp)
                    .clip(CircleShape).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(R.string.action_back_cd), Modifier.size(22.dp), tint = pal.text) }
        }
        // Links open inside the same WebView.
        AndroidView(
            factory = { ctx -> WebView(ctx).apply { webViewClient = WebViewClient(); loadUrl(url) } },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
