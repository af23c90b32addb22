package app.calnofen.mobile

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: MainActivity against the API stand-in, printing the first screen's text and
 * writing it to target/start-screen.png. Run it by name (-Dtest=StartApp); it is not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The feed has loaded once its loading text is gone.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Scanning the revival…").fetchSemanticsNodes().isEmpty() }
        compose.allTexts().forEach { println(it) }
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
