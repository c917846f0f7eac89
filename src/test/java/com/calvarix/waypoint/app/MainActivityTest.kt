/*
 * Launches the main activity under Robolectric with native graphics, waits for the guest's
 * personal space to be listed, checks what was logged under OkHttpClient's logger, and draws the
 * window into a PNG. The AppTestRule is the outer rule of the chain, so its setup runs before the
 * compose rule's and its teardown after.
 */
package com.calvarix.waypoint.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Polls the semantics tree for up to 10 seconds until some node's text contains [text]; a
     * longer label holding it also matches, and a timeout fails the test.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Also the README's start: it saves the first screen as a PNG and prints its path. The HTTP
     * log keeps the bearer token out.
     */
    @Test
    fun startShowsThePersonalSpaceOnTheSpacesList() {
        // The handler may be called from the HTTP client's own threads while the test thread
        // reads, so the list is synchronized.
        val logged = java.util.Collections.synchronizedList(mutableListOf<String>())
        // Messages published to the java.util.logging logger named after OkHttpClient's class are
        // collected; the assertions need at least one header line from it.
        val httpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        httpLog.addHandler(handler)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            waitForText(context.getString(R.string.anon_personal_space_name))
            // Removed once the first screen shows, so only messages logged during start-up count
            // and the handler does not stay on a shared logger.
            httpLog.removeHandler(handler)
            // An Authorization header line must have been logged, yet no message may contain the
            // Bearer scheme, so the header's value never reaches the log.
            assertTrue(logged.any { it.startsWith("Authorization:") })
            assertFalse(logged.any { it.contains("Bearer") })
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                // The decor view's laid-out size gives a bitmap of the whole window; drawing real
                // pixels depends on the native graphics mode set on the class.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // The path is relative to the test's working directory; absoluteFile makes the
                // printed path complete.
                val png = File("target/start-screen.png").absoluteFile
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("First screen: $png")
            }
        }
    }
}
