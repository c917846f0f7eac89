package com.calvarix.waypoint.app.ui.bugreport

import android.app.Application
import android.graphics.Bitmap
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.app.BuildConfig
import com.calvarix.waypoint.data.repository.BugReportRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel formularza zgłaszania błędów: trzyma zrzut ekranu, opis,
 * przełącznik dołączania zrzutu oraz stan wysyłki.
 */
class BugReportViewModel @Inject constructor(
    app: Application,
    private val repository: BugReportRepository,
) : AndroidViewModel(app) {

    /** Bieżąca trasa nawigacji dołączana do zgłoszenia. */
    private var currentRoute: String? = null

    private val _screenshot = MutableStateFlow<Bitmap?>(null)
    /** Zrzut aktywnego okna lub `null`, gdy go brak. */
    val screenshot: StateFlow<Bitmap?> = _screenshot

    private val _text = MutableStateFlow("")
    val text: StateFlow<String> = _text

    private val _attachScreenshot = MutableStateFlow(true)
    val attachScreenshot: StateFlow<Boolean> = _attachScreenshot

    private val _sendState = MutableStateFlow<BugReportSendState>(BugReportSendState.Idle)
    val sendState: StateFlow<BugReportSendState> = _sendState

    fun setScreenshot(bitmap: Bitmap?) {
        _screenshot.value = bitmap
        // Without a screenshot the attach switch is turned off, so the form never offers to attach
        // nothing.
        if (bitmap == null) _attachScreenshot.value = false
    }

    fun setRoute(route: String?) {
        currentRoute = route
    }

    /**
     * Longer input is cut rather than rejected: 1005 characters keep the first 1000.
     */
    fun onTextChange(new: String) {
        // Pole opisu ma limit 1000 znaków.
        _text.value = if (new.length > 1000) new.take(1000) else new
    }

    fun toggleAttach(value: Boolean) {
        _attachScreenshot.value = value
    }

    /** Resetuje formularz i stan wysyłki. */
    fun reset() {
        _text.value = ""
        _screenshot.value = null
        // Back to true, the same starting value as the field's declaration.
        _attachScreenshot.value = true
        _sendState.value = BugReportSendState.Idle
        currentRoute = null
    }

    fun submit() {
        // Blank descriptions are never sent, and an ongoing send makes a second tap do nothing.
        if (_text.value.isBlank()) return
        if (_sendState.value is BugReportSendState.Sending) return

        // Set before launching, so the Sending check above sees it at once.
        _sendState.value = BugReportSendState.Sending

        viewModelScope.launch {
            val path = if (_attachScreenshot.value && _screenshot.value != null) {
                // Zrzut wysyłamy tylko, gdy istnieje i użytkownik chce go dołączyć.
                val scaled = _screenshot.value!!.downscaleTo(1080)
                // By now the longer side is at most 1080 px, which keeps the PNG upload smaller.
                val bytes = scaled.toPngBytes()
                repository.uploadScreenshot(bytes)
            } else null

            // Trimming deviceModel drops the stray space when the manufacturer or model is empty;
            // androidVersion falls back to the SDK number.
            val ok = repository.submit(
                text = _text.value.trim(),
                screenshotUrl = path,
                route = currentRoute,
                appVersion = BuildConfig.VERSION_NAME,
                deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
                androidVersion = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString(),
            )

            // Only the repository's boolean result decides between Success and Error.
            _sendState.value = if (ok) {
                BugReportSendState.Success
            } else {
                BugReportSendState.Error("Nie udało się wysłać. Spróbuj ponownie.")
            }
        }
    }
}
