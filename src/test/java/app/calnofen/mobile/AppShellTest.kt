/*
 * Checks MainActivity's shell: the tab order, the title change when switching tabs, and that a
 * link no app can open ends in "Can't open link". ApiStandIn has rule order 0, so it is in place
 * before the compose rule launches the activity.
 */
package app.calnofen.mobile

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun textCount(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun tabsTitleAndFollowLink() {
        val tabs = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() }
        // The tabs are found by their Tab role, so this pins both their labels and their order.
        assertEquals(listOf("Species", "Catalyst", "Search", "Watch"), tabs)
        assertEquals(1, textCount("Revive Watch"))

        compose.onNodeWithText("Catalyst").performClick()
        // After switching, "Catalyst" appears twice, as the tab and as the title, and the app
        // title is gone.
        assertEquals(2, textCount("Catalyst"))
        assertEquals(0, textCount("Revive Watch"))

        // With checkActivities(true), Robolectric throws from startActivity when no activity
        // resolves the intent, which drives the link's failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        compose.onNodeWithContentDescription("Follow @example_account").performClick()
        compose.waitForText("Can't open link")
    }
}
