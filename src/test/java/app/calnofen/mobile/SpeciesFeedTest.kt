/*
 * Covers the species feed: sections with counts, the species chip filter, and a failed refresh
 * that Retry recovers.
 */
package app.calnofen.mobile

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeciesFeedTest {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = text in compose.allTexts()

    /**
     * Takes the first selectable node with the species text, which is the chip rather than a
     * section header with the same text.
     */
    private fun chip(species: String) = compose.onAllNodes(hasText(species) and isSelectable())[0]

    @Test
    fun sectionsWithCountsAndChipFilter() {
        compose.waitForText("Dodo Revival")
        val texts = compose.allTexts()
        val headerAndRows = listOf("Dodo", "2", "DODO", "BDODO", "Mammoth", "2", "MAMMO", "CMAM")
        var at = 0
        // Walks texts once and advances at on each match, so the expected list must appear as a
        // subsequence in this order. An extra text between "Dodo" and "2" is skipped, but a
        // swapped pair leaves at short of 8.
        texts.forEach { if (at < headerAndRows.size && it == headerAndRows[at]) at++ }
        assertEquals("rows under their headers in $texts", headerAndRows.size, at)
        assertEquals(false, "Moon Cat" in texts)

        chip("Mammoth").performClick()
        compose.waitUntil(10_000) { !shown("Dodo Revival") && shown("Mammoth Reborn") }
        assertEquals(false, shown("Woolly Rhino"))

        // Tapping the selected chip again clears the filter, and both species return.
        chip("Mammoth").performClick()
        compose.waitUntil(10_000) { shown("Dodo Revival") && shown("Mammoth Reborn") }
    }

    @Test
    fun refreshWithServerDownShowsErrorAndRetryRecovers() {
        compose.waitForText("Dodo Revival")
        api.after()
        // The swipe runs on the node with a scroll-to-index action, the feed's lazy list, to start
        // a refresh. With api.after() in effect, the error text replaces the feed.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        compose.waitForText("Connection refused", substring = true)
        assertEquals(false, shown("Dodo Revival"))

        api.before()
        compose.onNodeWithText("Retry").performClick()
        compose.waitForText("Dodo Revival")
    }
}
