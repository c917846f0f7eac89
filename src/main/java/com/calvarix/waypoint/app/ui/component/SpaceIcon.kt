/*
 * Draws a space's icon in a square of the given size by parsing the raw string and choosing one of
 * three renderings: an emoji as scaled text, a vector found by id and tinted, or an image decoded
 * from a content URI. Each branch shows placeholder text when its source can't be resolved.
 */
package com.calvarix.waypoint.app.ui.component

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.component.iconpicker.ICON_LOOKUP
import com.calvarix.waypoint.app.ui.component.iconpicker.SpaceIconData
import com.calvarix.waypoint.app.ui.component.iconpicker.parseSpaceIcon

/**
 * Renders a space icon from its raw string.
 * Dispatches between emoji, vector icon, and custom image.
 */
@Composable
fun SpaceIcon(raw: String, size: Dp, modifier: Modifier = Modifier) {
    when (val data = parseSpaceIcon(raw)) {
        is SpaceIconData.Emoji -> Box(modifier.size(size), contentAlignment = Alignment.Center) {
            // Glyph size is 60% of the box, so a 40 dp icon gets 24 sp text.
            Text(data.char, fontSize = (size.value * 0.6f).sp)
        }
        is SpaceIconData.VectorIcon -> {
            val vector = ICON_LOOKUP[data.id]
            // An id with no entry in ICON_LOOKUP shows a question mark.
            if (vector != null) {
                Icon(vector, contentDescription = null, modifier = modifier.size(size), tint = data.color)
            } else {
                Text("?", fontSize = (size.value * 0.6f).sp)
            }
        }
        is SpaceIconData.CustomImage -> {
            val context = LocalContext.current
            // Keyed on the URI, so the image is decoded only once and read again only when the URI
            // changes.
            val bitmap = remember(data.uri) {
                // Any exception while parsing, opening or decoding becomes null, and a null stream
                // from the resolver also gives null.
                runCatching {
                    context.contentResolver.openInputStream(Uri.parse(data.uri))
                        ?.use { BitmapFactory.decodeStream(it) }
                }.getOrNull()
            }
            if (bitmap != null) {
                // Crop fills the whole square and trims images that aren't square.
                Image(bitmap.asImageBitmap(), contentDescription = null, modifier = modifier.size(size), contentScale = ContentScale.Crop)
            } else {
                // Placeholder shown when the image couldn't be opened or decoded.
                Text("🖼️", fontSize = (size.value * 0.6f).sp)
            }
        }
    }
}
