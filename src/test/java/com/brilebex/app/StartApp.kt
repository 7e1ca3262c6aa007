/*
 * Seeds the sign-in and server settings and launches MainActivity. It waits until no "Loading..."
 * text remains, then prints the semantics tree. Finally it draws the window's decor view into a
 * bitmap and writes it as a PNG.
 */
package com.brilebex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README), not a test: Robolectric hosts MainActivity. Prints what the screen shows
 * once loading ends and saves its picture as target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // What the sign-in (merchant_email) and the settings (api_base_url) would have saved.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("auth_prefs", 0).edit()
            .putString("merchant_email", System.getProperty("merchant", "shop@dhaka.example"))
            .putString("api_base_url", System.getProperty("server", "http://127.0.0.1:8085"))
            .commit()
        // Committed before launch so the app's first load sees them; the system properties
        // merchant and server override the defaults.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits up to fifteen seconds; if "Loading..." is still shown by then, waitUntil throws
        // and the run fails.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Loading...").fetchSemanticsNodes().isEmpty() }
        println(rule.onRoot().printToString())
        scenario.onActivity {
            val view = it.window.decorView
            // The bitmap matches the decor view's current size; drawing real pixels relies on the
            // native graphics mode set on the class.
            val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(picture))
            // PNG is lossless, so the quality of 100 is ignored; the target directory must already
            // exist under the working directory.
            File("target/screen.png").outputStream().use { out -> picture.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
    }
}
