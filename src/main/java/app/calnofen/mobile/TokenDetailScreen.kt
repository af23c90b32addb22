/*
 * Shows one token's detail screen and lets the user trade it. TokenDetailScreen keeps a local copy
 * of the passed token, refreshes that copy from the API, and hands it both to the header, stats
 * and link rows and to TradePanel. TradePanel moves through TradeState: a valid amount gets a
 * quote, and Swap on that quote prepares a transaction through the API and passes its decoded
 * bytes to the wallet to sign and send. Each outcome that is not idle, loading or a live quote
 * becomes a TradeMessage drawn by TradeMessageCard, whose explorer button reuses the screen's
 * openLink.
 */
package app.calnofen.mobile

import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One token: its data, refreshed from the API's token detail and live price, its links, the save
 * star and the trade panel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TokenDetailScreen(
    walletState: WalletState,
    walletController: WalletController,
    token: TokenDetail,
    savedMints: Set<String>,
    onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    onBack: () -> Unit,
    onConnect: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // The context is captured during composition because openLink runs later from click handlers,
    // where composition locals can't be read.
    val context = LocalContext.current
    // The scope belongs to this screen's composition, so failure blocks launched from openLink are
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // The opener's token shows until the API's answers replace it; a failed call keeps it.
    var detail by remember(token) { mutableStateOf(token) }
    // Keyed on token, so opening another token restarts both calls. They run one after the other
    // in one coroutine: the token detail comes first, and the price is then copied onto whatever
    // detail holds. A fresh price is therefore never overwritten by the detail call, and if the
    // detail call fails the price still lands on the opener's token.
    LaunchedEffect(token) {
        runCatching { ApiClient.getToken(token.mintAddress) }.onSuccess { detail = it }
        runCatching { ApiClient.getPrice(token.mintAddress) }.onSuccess { detail = detail.copy(price = it.price) }
    }
    // System back goes to onBack, the same callback as the top bar arrow, so both exits behave
    // alike.
    BackHandler(onBack = onBack)

    // Opens url in whatever app handles ACTION_VIEW. runCatching catches any exception from
    // startActivity, for example when no app resolves the intent, and the suspending cantOpen
    // block is then launched in the screen's scope rather than run inside the click.
    fun openLink(url: String, cantOpen: suspend (CoroutineScope) -> Unit) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { scope.launch(block = cantOpen) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(detail.symbol) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    val isSaved = detail.mintAddress in savedMints
                    SaveStar(isSaved = isSaved) {
                        // The entry is built from detail, not token, so a save after the refresh
                        // stores the API's name, symbol and image. Passing !isSaved makes the star
                        // a toggle: a saved mint is removed and an unsaved one added.
                        onToggleSave(
                            WatchlistEntry(
                                mintAddress = detail.mintAddress,
                                symbol = detail.symbol,
                                name = detail.name,
                                imageUri = detail.imageUri,
                                speciesId = detail.speciesId,
                                speciesName = detail.speciesName,
                            ),
                            !isSaved,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(UiTokens.screenEdge),
            verticalArrangement = Arrangement.spacedBy(UiTokens.cardToCard),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TokenAvatar(uri = detail.imageUri, symbol = detail.symbol, size = 56)
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(detail.name, style = MaterialTheme.typography.headlineSmall)
                    // A token with an empty speciesName gets no badge.
                    if (detail.speciesName.isNotEmpty()) SpeciesBadge(detail.speciesName)
                }
            }
            CredibilityChip(detail.credibility.label, detail.credibility.domain)
            detail.description?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // formatPrice accepts the nullable price, so a token with no price still renders
                // this row.
                Text(formatPrice(detail.price), style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.width(12.dp))
                ChangeText(detail.priceChange24h)
            }
            Text(
                "Market cap ${formatCurrency(detail.marketCap)} · Volume ${formatCurrency(detail.volume24h)}\n" +
                    "Liquidity ${formatCurrency(detail.liquidity)} · Age ${formatAgeHours(detail.ageHours)} · ${detail.venue}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Each button appears only when its URL is non-null, so the row can be empty. Each
            // button passes openLink its own failure block.
            Row {
                detail.links.website?.let { url ->
                    TextButton(onClick = { openLink(url, CantOpenLinkSnackbar(snackbarHostState)) }) { Text("Website") }
                }
                detail.links.twitter?.let { url ->
                    TextButton(onClick = { openLink(url, CantOpenTwitterLinkSnackbar(snackbarHostState)) }) { Text("X") }
                }
                detail.links.telegram?.let { url ->
                    TextButton(onClick = { openLink(url, CantOpenTelegramLinkSnackbar(snackbarHostState)) }) { Text("Telegram") }
                }
            }
            // ::openLink hands the local function on as a value, so the trade panel's explorer
            // button uses the same context, scope and failure handling.
            TradePanel(walletState, walletController, detail, onConnect, ::openLink)
        }
    }
}

/**
 * Buy or sell an amount: quote, then (with the wallet connected) prepare, sign and send.
 */
@Composable
private fun TradePanel(
    walletState: WalletState,
    walletController: WalletController,
    token: TokenDetail,
    onConnect: () -> Unit,
    openLink: (String, suspend (CoroutineScope) -> Unit) -> Unit,
) {
    // Quote and swap coroutines run here and are cancelled with the panel's composition.
    val scope = rememberCoroutineScope()
    // Side, amount and trade state are keyed on the mint, so opening another token starts from
    // buy, an empty amount and Idle. Balance has no key because the effect below reloads it.
    var type by remember(token.mintAddress) { mutableStateOf("buy") }
    var amount by remember(token.mintAddress) { mutableStateOf("") }
    var tradeState by remember(token.mintAddress) { mutableStateOf<TradeState>(TradeState.Idle) }
    var balance by remember { mutableStateOf<WalletBalance?>(null) }
    // Reruns whenever the connection, the public key or the mint changes. A disconnected wallet or
    // a failed call leaves balance null, which hides the balance line.
    LaunchedEffect(walletState.connected, walletState.publicKey, token.mintAddress) {
        balance = if (!walletState.connected) null else
            runCatching { ApiClient.getBalance(walletState.publicKey, token.mintAddress) }.getOrNull()
    }

    fun getQuote() {
        val value = amount.toDoubleOrNull()
        if (value == null || value <= 0.0) return
        scope.launch {
            // QuoteLoading disables the quote button and shows the spinner. The next assignment
            // replaces it with success or failure, and an exception without a message falls back
            // to "Quote failed".
            tradeState = TradeState.QuoteLoading
            tradeState = runCatching { ApiClient.getQuote(type, token.mintAddress, value) }
                .fold({ TradeState.QuoteSuccess(it) }, { TradeState.QuoteFailure(it.message ?: "Quote failed") })
        }
    }

    fun swap(quote: SwapQuote) {
        // A disconnected wallet only triggers onConnect. The quote stays in QuoteSuccess, so
        // tapping Swap again after connecting proceeds.
        if (!walletState.connected) return onConnect()
        scope.launch {
            // The steps run strictly in order: prepare through the API with the quote and the
            // public key, decode the prepared transaction from Base64, then hand the bytes to the
            // wallet. A prepare failure ends the coroutine through return@launch with an Error
            // tagged "prepare", so the wallet is never asked.
            tradeState = TradeState.PrepareLoading
            val preparation = runCatching { ApiClient.prepareSwap(quote, walletState.publicKey) }.getOrElse {
                tradeState = TradeState.Error("prepare", "Swap not prepared", it.message ?: "Preparing the swap failed")
                return@launch
            }
            val transaction = Base64.decode(preparation.transaction, Base64.DEFAULT)
            // The wallet's result is shown as the signature and built into the explorer link. Any
            // exception from the wallet becomes an Error tagged "wallet".
            tradeState = runCatching { walletController.signAndSendTransaction(transaction) }.fold(
                { TradeState.Submitted(it, "https://explorer.solana.com/tx/$it") },
                { TradeState.Error("wallet", "Wallet did not sign", it.message ?: "The wallet request failed") },
            )
        }
    }

    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)) {
        Column(Modifier.padding(UiTokens.cardContent), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            SectionTitle("Trade")
            Row(horizontalArrangement = Arrangement.spacedBy(UiTokens.chipRowSpacing)) {
                // Switching side resets tradeState to Idle, so a quote for one side can't be
                // swapped after the side changes. The text field below does the same on every
                // edit.
                listOf("buy" to "Buy", "sell" to "Sell").forEach { (value, label) ->
                    FilterChip(
                        selected = type == value,
                        onClick = { type = value; tradeState = TradeState.Idle },
                        label = { Text(label) },
                    )
                }
            }
            // The label follows the side: a buy is entered in SOL and a sell in the token's own
            // units, e.g. "Amount (DODO)".
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it; tradeState = TradeState.Idle },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (type == "buy") "Amount (SOL)" else "Amount (${token.symbol})") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // Shown only once a balance has loaded. Locale.US keeps a dot as the decimal
            // separator; e.g. sol = 1.5 with tokenBalance = null gives "Balance: 1.5000 SOL · no
            // DODO".
            balance?.let {
                Text(
                    String.format(Locale.US, "Balance: %.4f SOL · ", it.sol) +
                        (it.tokenBalance?.let { held -> String.format(Locale.US, "%.4f %s", held, token.symbol) } ?: "no ${token.symbol}"),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Disabled only while a quote is loading, so a second tap can't start a parallel
            // quote.
            Button(onClick = { getQuote() }, enabled = tradeState != TradeState.QuoteLoading) { Text("Get quote") }
            // The when both draws the content for each state and yields the TradeMessage to show.
            // States that draw their own content, or nothing, yield null.
            val message = when (val state = tradeState) {
                TradeState.Idle -> null
                TradeState.QuoteLoading, TradeState.PrepareLoading -> {
                    CircularProgressIndicator()
                    null
                }
                is TradeState.QuoteSuccess -> {
                    val quote = state.quote
                    // A buy returns the token and a sell returns SOL; e.g. a buy quote with
                    // outputAmount 1234.5 reads "You receive ≈ 1234.5000 DODO".
                    val output = if (quote.type == "buy") token.symbol else "SOL"
                    Text(String.format(Locale.US, "You receive ≈ %.4f %s", quote.outputAmount, output))
                    // %.2f%% prints two decimals and a literal percent sign, e.g. 1.234 gives
                    // "Price impact 1.23%". There is no line when the quote has no impact value.
                    quote.priceImpactPct?.let { Text(String.format(Locale.US, "Price impact %.2f%%", it)) }
                    // Swap uses the quote held in the state. Any edit of the side or amount resets
                    // the state to Idle, so the quote always matches what is shown.
                    OutlinedButton(onClick = { swap(quote) }) { Text("Swap") }
                    null
                }
                is TradeState.QuoteFailure -> TradeMessage(false, "Quote failed", state.message)
                is TradeState.Submitted ->
                    TradeMessage(true, "Swap submitted", "Signed and sent by your wallet", state.signature, state.explorerUrl)
                is TradeState.Error -> TradeMessage(false, state.title, state.message)
            }
            message?.let { TradeMessageCard(it, openLink) }
        }
    }
}

/**
 * Draws a finished trade outcome: success takes the officialChip colours and failure the
 * lookalikeChip ones. The signature and the explorer button appear only when the message carries
 * them, and the explorer button's empty failure block means a link that can't open shows nothing.
 */
@Composable
private fun TradeMessageCard(message: TradeMessage, openLink: (String, suspend (CoroutineScope) -> Unit) -> Unit) {
    val colors = if (message.success) UiTokens.officialChip else UiTokens.lookalikeChip
    Card(colors = CardDefaults.cardColors(containerColor = colors.container, contentColor = colors.content)) {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(message.title, style = MaterialTheme.typography.titleSmall)
            Text(message.message, style = MaterialTheme.typography.bodySmall)
            message.signature?.let { Text("Signature $it", style = MaterialTheme.typography.bodySmall) }
            message.explorerUrl?.let { url ->
                TextButton(onClick = { openLink(url) { } }) { Text("View on explorer") }
            }
        }
    }
}
