package app.calnofen.mobile

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solana.mobilewalletadapter.clientlib.StandInWallet
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule(order = 0)
    val api = ApiStandIn()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun connectCopyRestoreAndDisconnectKeepingWatchlist() {
        compose.waitForText("Dodo Revival")
        compose.onAllNodesWithContentDescription("Save")[0].performClick()
        compose.onNodeWithText("Watch").performClick()
        compose.onNodeWithText("Connect Wallet").performClick()
        compose.onNodeWithText("Connect").performClick()
        val address = Base58Codec.encode(StandInWallet.publicKey)
        compose.waitForText(address)
        compose.waitUntil(10_000) { "Not now" !in compose.allTexts() }

        compose.onNodeWithContentDescription("Copy wallet address").performClick()
        compose.waitForText("Address copied")
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(address, clipboard.primaryClip!!.getItemAt(0).text.toString())

        compose.activityRule.scenario.recreate()
        compose.waitForText(address)

        compose.onNodeWithText("Disconnect Wallet").performClick()
        compose.waitForText("Connect Wallet")
        assertEquals(false, address in compose.allTexts())
        compose.waitForText("Dodo Revival")
    }

    @Test
    fun base58KnownVectors() {
        assertEquals("", Base58Codec.encode(ByteArray(0)))
        assertEquals("StV1DL6CwTryKyV", Base58Codec.encode("hello world".toByteArray()))
        assertEquals("11", Base58Codec.encode(ByteArray(2)))
        assertEquals("1145k", Base58Codec.encode(byteArrayOf(0, 0, 0x28, 0x7f.toByte())))
        assertEquals("11111111111111111111111111111111", Base58Codec.encode(ByteArray(32)))
    }
}
