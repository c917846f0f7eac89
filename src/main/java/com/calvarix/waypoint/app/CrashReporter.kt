/*
 * Writes uncaught exceptions to one file in app storage, and later uploads that file through the
 * bug-report repository. install chains this handler in front of the existing default handler, and
 * the report is written synchronously before the process goes down. flushPendingCrash, called on a
 * later run, reads and submits the file on the IO dispatcher. The file is deleted only after a
 * successful submit, so a failed upload is retried on the next call. Only the latest crash is
 * kept.
 */
package com.calvarix.waypoint.app

import android.content.Context
import android.location.LocationManager
import android.os.Build
import androidx.core.location.LocationManagerCompat
import com.calvarix.waypoint.data.repository.BugReportRepository
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Globalny handler nie-złapanych crashy. Zapisuje raport do
 * `filesDir/last_crash.txt`; wysyłką zajmuje się [flushPendingCrash].
 */
@Singleton
class CrashReporter @Inject constructor(
    private val repository: BugReportRepository,
) {
    /**
     * Zainstaluj globalny handler. Zachowuje poprzedni handler i przekazuje
     * mu wyjątek po zapisie raportu.
     */
    fun install(context: Context) {
        val appContext = context.applicationContext
        // Captured before it is replaced so the exception still reaches it afterwards. If there is
        // none, nothing runs after the report is written.
        val previous = Thread.getDefaultUncaughtExceptionHandler()

        // runCatching swallows any write failure, so the previous handler is still called.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching { writeCrash(appContext, thread, throwable) }
            previous?.uncaughtException(thread, throwable)
        }
    }

    /** Złóż surowy raport crash i nadpisz [CRASH_FILE]. Synchroniczny zapis. */
    private fun writeCrash(context: Context, thread: Thread, throwable: Throwable) {
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))

        // Any failure while reading the location service gives "?" instead of breaking the report.
        val locationState = runCatching {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (lm != null && LocationManagerCompat.isLocationEnabled(lm)) "ON" else "OFF"
        }.getOrDefault("?")
        // Header lines come first, then the stack trace. The whole text is cut to MAX_LEN
        // characters, so a long trace loses its end.
        val report = buildString {
            append("[AUTO-CRASH]\n")
            append("location=").append(locationState).append('\n')
            append("thread=").append(thread.name).append('\n')
            append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
            append("android=").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n")
            append("version=").append(BuildConfig.VERSION_NAME).append("\n\n")
            append(sw.toString())
        }.take(MAX_LEN)

        // Overwrites any earlier report.
        File(context.filesDir, CRASH_FILE).writeText(report)
    }

    /**
     * Wyślij zapisany wcześniej raport (jeśli istnieje). Plik jest kasowany
     * tylko po udanym wysłaniu.
     */
    fun flushPendingCrash(context: Context, scope: CoroutineScope) {
        val file = File(context.applicationContext.filesDir, CRASH_FILE)
        // No file means no coroutine is launched.
        if (!file.exists()) return
        scope.launch(Dispatchers.IO) {
            // If the file can't be read, the upload is skipped and the file stays.
            val body = runCatching { file.readText() }.getOrNull() ?: return@launch
            val model = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
            val android = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString()
            // Only the first MAX_SUBMIT_LEN characters of the stored report are sent.
            val ok = repository.submit(
                text = body.take(MAX_SUBMIT_LEN),
                screenshotUrl = null,
                route = "CRASH",
                appVersion = BuildConfig.VERSION_NAME,
                deviceModel = model,
                androidVersion = android,
            )
            // On failure the file is left in place for the next flush.
            if (ok) file.delete()
        }
    }

    private companion object {
        const val CRASH_FILE = "last_crash.txt"
        // Limit długości raportu przy zapisie.
        const val MAX_LEN = 8000
        // Limit długości raportu przy wysyłce.
        const val MAX_SUBMIT_LEN = 1000
    }
}
