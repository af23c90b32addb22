package app.calnofen.mobile

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import org.junit.rules.ExternalResource

/** Runs the API stand-in (stubs/api/server.py) on a free local port and points ApiClient at it. */
class ApiStandIn : ExternalResource() {
    private val port = ServerSocket(0).use { it.localPort }
    private var process: Process? = null

    public override fun before() {
        ApiClient.baseUrl = "http://127.0.0.1:$port"
        process = ProcessBuilder("python3", "stubs/api/server.py", "$port")
            .redirectErrorStream(true).redirectOutput(File("target/api-stand-in.log")).start()
        repeat(200) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
            Thread.sleep(50)
        }
        error("API stand-in did not start")
    }

    public override fun after() {
        process?.destroy()
        process?.waitFor()
    }
}

/** Waits until some node shows text (a substring where asked). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Every text on the screen, in tree order. */
fun ComposeTestRule.allTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.children.forEach { walk(it) }
    }
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return texts
}
