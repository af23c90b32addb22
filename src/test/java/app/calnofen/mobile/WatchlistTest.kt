package app.calnofen.mobile

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WatchlistTest {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun savedFromFeedListedAfterRestartThenRemoved() {
        compose.waitForText("Dodo Revival")
        compose.onAllNodesWithContentDescription("Save")[0].performClick()
        compose.onNodeWithText("Watch").performClick()
        compose.waitForText("Dodo Revival")

        compose.activityRule.scenario.recreate()
        compose.waitForText("Dodo Revival")

        compose.onNodeWithContentDescription("Remove from watchlist").performClick()
        compose.waitForText("Removed from watchlist")
        compose.waitForText("No saved tokens yet")
    }

    @Test
    fun savedTokenOpensAndAboutOpensAndCloses() {
        compose.waitForText("Dodo Revival")
        compose.onAllNodesWithContentDescription("Save")[0].performClick()
        compose.onNodeWithText("Watch").performClick()
        compose.onNodeWithText("Dodo Revival").performClick()
        compose.waitForText("Community token following the effort to bring back the dodo.")
        compose.onNodeWithContentDescription("Back").performClick()

        compose.onNodeWithText("About Revive Watch").performClick()
        compose.waitForText("Credibility methodology")
        compose.onNodeWithText("←").performClick()
        compose.waitForText("Connect Wallet")
        assertEquals(false, "Credibility methodology" in compose.allTexts())
    }

    @Test
    fun storeKeepsOneEntryPerMintAndUnsavesByMint() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("calnofen", 0)
        val dodo = WatchlistEntry("mint-1", "DODO", "Dodo Revival", null, "dodo", "Dodo")
        val mammoth = WatchlistEntry("mint-2", "MAMMO", "Mammoth Reborn", "https://img.example/m.png", "mammoth", "Mammoth")
        WatchlistStore.toggle(prefs, dodo, true)
        WatchlistStore.toggle(prefs, mammoth, true)
        WatchlistStore.toggle(prefs, dodo.copy(name = "Dodo Revival 2"), true)
        assertEquals(listOf(mammoth, dodo.copy(name = "Dodo Revival 2")), WatchlistStore.loadAll(prefs))

        WatchlistStore.toggle(prefs, dodo, false)
        assertEquals(listOf(mammoth), WatchlistStore.loadAll(prefs))
        assertEquals(setOf("mint-2"), WatchlistStore.loadMints(prefs))
    }
}
