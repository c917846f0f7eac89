package com.calvarix.waypoint.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import java.util.UUID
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

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Also the README's start: it saves the first screen as a PNG and prints its path. */
    @Test
    fun startShowsThePersonalSpaceOnTheSpacesList() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            waitForText(context.getString(R.string.anon_personal_space_name))
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val png = File("target/start-screen.png").absoluteFile
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("First screen: $png")
            }
        }
    }

    @Test
    fun invitationLinkShowsTheInvitationTheBackendHolds() {
        val spaceId = UUID.randomUUID().toString()
        app.call("POST", "spaces", "alice", "alice@example.com",
            """{"id":"$spaceId","name":"Cabin weekend","emoji":"🏕","accessType":"CLOSED"}""")
        app.call("POST", "spaces/$spaceId/invite-by-email", "alice", "alice@example.com",
            """{"email":"bob@example.com","role":"editor"}""")
        val token = Regex("\"token\":\"([^\"]+)\"")
            .find(app.call("GET", "spaces/$spaceId/members", "alice", "alice@example.com"))!!.groupValues[1]

        // Bob has used the app before, so his guest account already exists when the link opens it.
        FirebaseAuth.getInstance().signInAnonymously()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("waypoint://invitation?token=$token"))
            .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link).use {
            waitForText("Cabin weekend")
        }
    }
}
