/*
 * Decodes an image from a URI string into a bitmap and later saves a caller-supplied bitmap as the
 * avatar. loadBitmap fills sourceBitmap in the background, and saveAvatar takes whatever bitmap
 * the caller passes. A save writes a PNG to app storage and records its URI in settings. When a
 * Firebase user is signed in, it also uploads a JPEG, sends its download URL to the backend and
 * stores that URL. The saving flag blocks overlapping saves and is cleared on the main thread just
 * before the callback.
 */
package com.calvarix.waypoint.app.ui.screen.account

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.remote.WayPointApi
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@HiltViewModel
class AvatarCropViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsDataStore,
    private val api: WayPointApi
) : ViewModel() {

    private val _bitmap = MutableStateFlow<Bitmap?>(null)
    val sourceBitmap: StateFlow<Bitmap?> = _bitmap

    private val _saving = MutableStateFlow(false)
    val saving: StateFlow<Boolean> = _saving

    fun loadBitmap(uriString: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // An exception while parsing or opening keeps the previous bitmap, but a null stream
            // or undecodable data gives null, which onSuccess still writes.
            runCatching {
                val uri = Uri.parse(uriString)
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)
                }
            }.onSuccess { bmp ->
                _bitmap.value = bmp
            }
        }
    }

    fun saveAvatar(bitmap: Bitmap, onDone: () -> Unit) {
        // A repeat call during a save returns at once, and its onDone is never invoked.
        if (_saving.value) return
        // Raised before the launch, so a second tap in the meantime sees it.
        _saving.value = true
        viewModelScope.launch(Dispatchers.IO) {
            // Save locally
            val file = File(context.filesDir, "avatar.png")
            // Overwrites the previous avatar file on every save. A failed write keeps the previous
            // avatar; the upload below is still tried and onDone still runs.
            runCatching {
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }
                settings.setAvatarUri(Uri.fromFile(file).toString())
            }

            // Also try uploading to Firebase Storage if logged in
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            // Signed-out users get only the local save.
            if (uid != null) {
                // Any failure in the upload, the URL lookup or the backend call is swallowed, and
                // the remote URL is stored only after all three succeed.
                runCatching {
                    // The path depends only on the uid, so each upload replaces that user's
                    // earlier remote avatar.
                    val ref = FirebaseStorage.getInstance().reference.child("avatars/$uid.jpg")
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
                    val bytes = baos.toByteArray()
                    ref.putBytes(bytes).await()
                    val url = ref.downloadUrl.await().toString()
                    // Update backend record
                    api.updateAvatar(mapOf("avatarUrl" to url))
                    settings.setAvatarRemoteUrl(url)
                }
            }
            // This runs whether or not either step failed, so the flag is always cleared.
            withContext(Dispatchers.Main) {
                _saving.value = false
                onDone()
            }
        }
    }
}
