/*
 * Covers the Search tab: result count and order, saving and opening a result, and the blank and
 * no-match cases.
 */
package app.calnofen.mobile

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun openSearchTab() {
        compose.onNodeWithText("Search").performClick()
    }

    /**
     * Types the query into the only text field, then presses the icon whose content description is
     * "Search", not the tab with that text.
     */
    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.onNodeWithContentDescription("Search").performClick()
    }

    @Test
    fun resultsWithTotalSaveAndOpen() {
        search("dodo")
        compose.waitForText("2 results")
        assertEquals(listOf("DODO", "BDODO"), compose.allTexts().filter { it == "DODO" || it == "BDODO" })

        compose.onAllNodesWithContentDescription("Save")[0].performClick()
        // Reads the same "calnofen" preferences the app writes, so the first result's Save must
        // have stored exactly that one mint.
        val prefs = compose.activity.getSharedPreferences("calnofen", Context.MODE_PRIVATE)
        assertEquals(setOf("DoDoRv7kQ3xW9pLm2Hs8TfYc4NbEa6UjZg5KdVrXq1Ay"), WatchlistStore.loadMints(prefs))

        compose.onNodeWithText("Baby Dodo").performClick()
        compose.waitForText("A meme coin for dodo fans.")
    }

    @Test
    fun blankQuerySendsNothingAndNoMatchShowsEmptyState() {
        search("   ")
        compose.waitForIdle()
        // After a blank query, "Search" is the only matching text, so no result count appeared.
        assertEquals(listOf("Search"), compose.allTexts().filter { "result" in it || it == "Search" }.distinct())

        search("zzzz")
        compose.waitForText("No matching tokens")
        // The no-match case shows the empty state and no "results" count at all.
        assertEquals(0, compose.onAllNodesWithText("results", substring = true).fetchSemanticsNodes().size)
    }
}
