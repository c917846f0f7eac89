/*
 * Shows an AdMob banner inside Compose by wrapping a classic AdView in AndroidView, which sizes
 * it, sets the ad unit and starts one ad request when the view is created.
 */
package com.calvarix.waypoint.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

// Google's AdMob sample banner id.
private const val BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"

@Composable
fun AdBanner(modifier: Modifier = Modifier) {
    // A classic AdMob AdView inside AndroidView.
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                // The size and unit id are set before loadAd because an AdView needs both before
                // it can load a request.
                setAdSize(AdSize.BANNER)
                adUnitId = BANNER_AD_UNIT_ID
                // Loading happens only in factory, so a new request goes out each time the view is
                // created, not on recomposition.
                loadAd(AdRequest.Builder().build())
            }
        },
    )
}
