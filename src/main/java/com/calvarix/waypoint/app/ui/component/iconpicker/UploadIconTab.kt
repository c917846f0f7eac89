/*
 * Keeps the picked URI in remembered state. The launcher opens the system content picker, and its
 * result updates that state. The preview appears only after a pick, and the save button stays
 * disabled until then, so onSelect only ever receives a picked URI.
 */
package com.calvarix.waypoint.app.ui.component.iconpicker

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.component.SpaceIcon

/**
 * Upload tab of [SpaceIconPickerSheet]: picks an image from the device, previews it and, on save,
 * hands its `content://` URI to [onSelect] as the icon string.
 */
@Composable
internal fun UploadIconTab(onSelect: (String) -> Unit) {
    var picked by remember { mutableStateOf<Uri?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A cancelled pick returns null and keeps the earlier choice.
        if (uri != null) picked = uri
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // SpaceIcon is given the URI in string form at 96 dp, the same string onSelect later
        // receives.
        picked?.let { SpaceIcon(it.toString(), 96.dp) }
        OutlinedButton(onClick = { launcher.launch("image/*") }) {
            Text(stringResource(R.string.iconpicker_load_image))
        }
        // The null check repeats the enabled rule, so a tap can never pass on a missing URI.
        Button(onClick = { picked?.let { onSelect(it.toString()) } }, enabled = picked != null) {
            Text(stringResource(R.string.iconpicker_save))
        }
    }
}
