/*
 * Covers the Catalyst tab: opening an event, its related tokens, and both back paths. Before each
 * test, the setup opens the tab and waits until the calendar has loaded.
 */
package app.calnofen.mobile

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalystTest {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun openCalendar() {
        compose.onNodeWithText("Catalyst").performClick()
        compose.waitForText("Dodo genome fully assembled")
        compose.waitForText("Target · 2028")
    }

    @Test
    fun catalystOpensWithStoryAndLiveRelatedTokens() {
        compose.onNodeWithText("Dodo genome fully assembled").performClick()
        compose.waitForText("Researchers published a complete dodo reference genome.")
        compose.waitForText("Baby Dodo")
        compose.onNodeWithContentDescription("Back").performClick()
        // Waits up to 10 seconds for the story text to leave the tree, showing that the Back icon
        // closed the event.
        compose.waitUntil(10_000) { "Researchers published a complete dodo reference genome." !in compose.allTexts() }

        compose.onNodeWithText("Dodo genome fully assembled").performClick()
        compose.waitForText("Baby Dodo")
        compose.onNodeWithText("Baby Dodo").performClick()
        compose.waitForText("A meme coin for dodo fans.")
        // System back from the token must return to the event, not to the calendar, so the event's
        // story shows again.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { "A meme coin for dodo fans." !in compose.allTexts() }
        compose.waitForText("Researchers published a complete dodo reference genome.")
    }

    @Test
    fun relatedTokensFallBackToTheCatalystsOwnWhenTheFeedFails() {
        // api.after() runs before the event is opened, so the related tokens load under that
        // condition.
        api.after()
        compose.onNodeWithText("First mammoth-trait calf").performClick()
        compose.waitForText("RELATED TOKENS")
        val texts = compose.allTexts().dropWhile { it != "RELATED TOKENS" }
        // Only texts after the header are checked. MAMMO and CMAM each appear twice, in that
        // order, and the "Mammoth Reborn" name is absent.
        assertEquals(listOf("MAMMO", "MAMMO", "CMAM", "CMAM"), texts.filter { it == "MAMMO" || it == "CMAM" })
        assertEquals(false, "Mammoth Reborn" in texts)
    }
}
