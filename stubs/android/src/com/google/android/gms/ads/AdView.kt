// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): ads are not rebuilt, so loadAd
// only shows a plain grey placeholder of the banner's size.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * The request is ignored and nothing is fetched: unlike the Ads SDK, which loads an ad over
     * the network, this only draws a grey box labelled Ad.
     */
    fun loadAd(request: AdRequest) {
        val size = checkNotNull(adSize) { "The ad size must be set before loadAd is called." }
        val density = resources.displayMetrics.density
        removeAllViews()
        addView(
            TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setBackgroundColor(Color.LTGRAY)
            },
            LayoutParams((size.width * density).toInt(), (size.height * density).toInt(), Gravity.CENTER),
        )
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
