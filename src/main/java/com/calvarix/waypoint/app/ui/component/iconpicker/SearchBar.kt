/*
 * Draws a stateless one-line search field. The caller owns the text in value and receives each
 * edit through onValue, so the field shows only what the caller passes back. Colors come from the
 * current palette, and a placeholder stands in for empty text.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette

@Composable
fun SearchBar(
    value: String,
    onValue: (String) -> Unit,
    placeholder: String = "Szukaj…",
) {
    val pal = LocalWayPointPalette.current
    // Clip and border use the same 10dp shape so the background and outline corners match; padding
    // comes last so it insets the content inside the border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(pal.cardSoft)
            .border(1.dp, pal.line, RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null content description marks the icon as decorative for accessibility.
        Icon(
            Icons.Outlined.Search,
            null,
            tint = pal.muted,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the field whatever row width is left after the icon and spacer.
        BasicTextField(
            value = value,
            onValueChange = onValue,
            singleLine = true,
            textStyle = LocalTextStyle.current.copy(color = pal.text, fontSize = 14.sp),
            cursorBrush = SolidColor(pal.text),
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                // Placeholder is drawn underneath the field while it is empty
                if (value.isEmpty()) {
                    // It keys off the caller's value rather than the field's own input, so it
                    // disappears only once the result of onValue is passed back in.
                    Text(placeholder, color = pal.muted, fontSize = 14.sp)
                }
                inner()
            },
        )
    }
}
