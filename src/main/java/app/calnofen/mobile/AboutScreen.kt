/*
 * Renders a fixed, scrollable About page in Jetpack Compose that describes the app's data sources,
 * credibility flags, species grouping, trading model and disclaimers, and ends with three tappable
 * links. AboutScreen takes one onBack callback and wires it to both the system back gesture and
 * the top-bar arrow, so the caller owns navigation. Link taps go through openUrl, which hands the
 * address to whatever app answers a VIEW intent and drops any failure.
 */
package app.calnofen.mobile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The opt-in covers TopAppBar and TopAppBarDefaults, which material3 marks with
 * ExperimentalMaterial3Api; without it those calls fail the opt-in check.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // The context is read here, during composition, because the click lambdas below run later,
    // outside composition, where LocalContext.current cannot be read.
    val context = LocalContext.current
    // While this screen is composed, the system back press calls onBack instead of its default
    // handling; the arrow button uses the same callback, so both paths leave the screen the same
    // way.
    BackHandler(onBack = onBack)
    // The Scaffold's inner padding is applied to the Column before verticalScroll, so the content
    // starts below the top bar. The further 20dp padding is applied after verticalScroll, so it
    // sits inside the scrolled area and moves with the text. spacedBy puts 20dp between each pair
    // of children.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("About") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Text("←") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
            Text("Revive Watch", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(
                "Revive Watch is a Solana Mobile board for the de-extinction narrative — today's dodo, mammoth, thylacine, dire wolf, and woolly tokens, ranked by species family with live market context and a source-credibility layer. It keeps the scheduled catalyst calendar and gives you a real Jupiter quote + wallet-approved swap path for every token.",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                "The science is the story; the flag is the filter; your wallet is the action — no custody, no custom contracts, no fake revival claims.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Each section is a SectionTitle call followed by one Text. Multi-line bodies are
            // joined with \n, so every bullet starts a new line within a single Text rather than
            // being a separate child.
            SectionTitle("Data sources")
            Text(
                "• DexScreener — live Solana token profiles, pairs and search (feed, search, token detail)\n" +
                "• Jupiter — swap quotes and prepared swap transactions\n" +
                "• Public Solana RPC — wallet balances and blockhash\n" +
                "• Catalyst calendar — curated, scheduled de-extinction milestones\n" +
                "Prices and 24h changes are live market data; they can lag or vary by venue.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            // This copy is a fixed string. Nothing here reads flag values, so changing how flags
            // are derived does not change what this section says.
            SectionTitle("Credibility methodology")
            Text(
                "Every token carries exactly one of three evidence-based flags, derived from the token profile's own source links against a curated allow-list of official/science domains and domain-lookalike heuristics:\n" +
                "• Official/science source — the linked source domain is a curated official or science outlet\n" +
                "• Unverified lookalike domain — the link looks like an official domain but is not on the allow-list\n" +
                "• No source linked — the profile links no source\n" +
                "These flags are heuristics about linked domains, never a verdict that a token is a scam or that any real-world science event happened.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            SectionTitle("De-extinction scope")
            Text(
                "Species families (Dodo, Mammoth, Woolly, Thylacine, Dire Wolf, Lynx, …) are keyword-based groupings of token names and descriptions. A species badge never means a token is endorsed by any science project.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            SectionTitle("Trading")
            Text(
                "Swaps are non-custodial: Revive Watch requests a quote, prepares a serialized transaction, and you review and sign it in your own Solana Mobile wallet. Revive Watch never holds funds and never trades on your behalf. Quotes are previews; only wallet-submitted signatures are submitted.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            SectionTitle("Disclaimer")
            Text(
                "Revive Watch is not affiliated with Colossal Biosciences, any science project, or any token project. Catalyst dates are announced targets and milestones, not guarantees. Nothing here is financial advice.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Each of the three links is a Text with a click modifier that passes the context
            // captured above to openUrl. The primary colour is the only visual hint that these
            // rows can be tapped.
            SectionTitle("Legal")
            Text(
                "Privacy policy",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.clickableNoRipple { openUrl(context, "https://app-site.example/privacy.html") },
            )
            Text(
                "User agreement",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.clickableNoRipple { openUrl(context, "https://app-site.example/eula.html") },
            )
            Text(
                "Revive Watch on X",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.clickableNoRipple { openUrl(context, "https://x.com/example_account") },
            )
            // The space below the last link adds up as follows: 20dp spacedBy gap, plus this 24dp
            // Spacer, plus the 20dp inner padding, for 64dp in total. This lets the final link
            // scroll clear of the bottom edge.
            Spacer(Modifier.height(24.dp))
        }
    }
}

// Failures (e.g. no app to handle the link) are ignored.
private fun openUrl(context: Context, url: String) {
    // Uri.parse does not validate the string. The Result from runCatching is discarded, so the
    // caller gets no signal whether the link opened.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
}
