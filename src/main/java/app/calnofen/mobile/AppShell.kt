/*
 * Builds the app's root screen: a tabbed shell with overlay screens for token detail, catalyst
 * detail, about and wallet connect layered on top. CalnoFenApp owns all navigation, watchlist and
 * wallet state and passes it down to MainShell and the overlays as values plus callbacks that
 * write back into that state. MainShell draws the top bar, bottom tab bar and snackbar host, and
 * picks one tab screen to show. Overlays are chosen by nullable or boolean state, and one back
 * handler closes them one layer at a time.
 */
package app.calnofen.mobile

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Composable
fun CalnoFenApp(
    walletController: WalletController,
) {
    CalnoFenTheme {
        Surface(color = MaterialTheme.colorScheme.background) {
            val scope = rememberCoroutineScope()
            val context = LocalContext.current
            // Wrapped in remember so the preferences object is looked up once, not on every
            // recomposition.
            val prefs = remember {
                context.getSharedPreferences("calnofen", android.content.Context.MODE_PRIVATE)
            }
            val snackbarHostState = remember { SnackbarHostState() }
            // The remember lambda runs only when this composable first enters composition, so
            // walletController.load() is not called again on recomposition.
            var walletState by remember { mutableStateOf(walletController.load()) }
            // Only the tab uses rememberSaveable; the other remembered values here are lost if the
            // activity is recreated, so open overlays close and the token history empties.
            var selectedTab by rememberSaveable { mutableStateOf(MainTab.Species) }
            var selectedToken by remember { mutableStateOf<TokenDetail?>(null) }
            var selectedCatalyst by remember { mutableStateOf<Catalyst?>(null) }
            var showingAbout by remember { mutableStateOf(false) }
            var showingWalletConnect by remember { mutableStateOf(false) }
            // Holds the tokens that openToken pushed aside. It is non-empty only while
            // selectedToken is non-null, because openToken pushes only an existing selection and
            // handleBack always pops into selectedToken.
            val tokenBackStack = remember { mutableStateListOf<TokenDetail>() }
            // The set of saved mints and the full list of saved entries are two views of the same
            // store, and toggleSave reloads both so they stay in step.
            var savedMints by remember { mutableStateOf(WatchlistStore.loadMints(prefs)) }
            var savedTokens by remember { mutableStateOf(WatchlistStore.loadAll(prefs)) }

            // Closes one layer per back press, in a fixed priority: wallet connect, then about,
            // then token history, then the token itself, then the catalyst beneath it. Reordering
            // these branches changes which screen a single press dismisses.
            fun handleBack() {
                when {
                    showingWalletConnect -> showingWalletConnect = false
                    showingAbout -> showingAbout = false
                    tokenBackStack.isNotEmpty() -> selectedToken = tokenBackStack.removeLast()
                    selectedToken != null -> selectedToken = null
                    selectedCatalyst != null -> selectedCatalyst = null
                }
            }

            // Enabled only while some overlay is open; otherwise the system back press is not
            // consumed here.
            BackHandler(enabled = selectedToken != null || selectedCatalyst != null || showingAbout || showingWalletConnect) {
                handleBack()
            }

            // Example: opening A, then B from A's screen, leaves the stack as [A] with B shown;
            // one back press shows A again, and a second closes the token view.
            val openToken: (TokenDetail) -> Unit = { token ->
                selectedToken?.let { tokenBackStack.add(it) }
                selectedToken = token
            }
            val toggleSave: (WatchlistEntry, Boolean) -> Unit = { entry, save ->
                WatchlistStore.toggle(prefs, entry, save)
                savedMints = WatchlistStore.loadMints(prefs)
                savedTokens = WatchlistStore.loadAll(prefs)
            }
            val onConnectClick: () -> Unit = {
                scope.launch {
                    // Sets connecting and clears the previous error before the suspend call, so
                    // the connect screen reflects the attempt while it runs.
                    walletState = walletState.copy(connecting = true, error = null)
                    // On success the controller's state replaces the old one. On any thrown error
                    // the state becomes a fresh WalletState holding only the message, or a fixed
                    // fallback text when the message is null.
                    walletState = runCatching { walletController.connect() }
                        .getOrElse { err -> WalletState(error = err.message ?: "Wallet connection failed") }
                }
            }

            // The tab shell is composed first; each overlay below is composed after it, so it is
            // drawn over the shell.
            MainShell(
                selectedTab = selectedTab,
                onSelectTab = { selectedTab = it },
                walletState = walletState,
                walletController = walletController,
                onWalletChanged = { walletState = it },
                savedMints = savedMints,
                savedTokens = savedTokens,
                onToggleSave = toggleSave,
                onOpenToken = openToken,
                onOpenCatalyst = { selectedCatalyst = it },
                onShowAbout = { showingAbout = true },
                onShowWalletConnect = { showingWalletConnect = true },
                snackbarHostState = snackbarHostState,
            )

            if (showingWalletConnect) {
                WalletConnectScreen(
                    walletState = walletState,
                    onConnect = onConnectClick,
                    onDismiss = { showingWalletConnect = false },
                )
            }
            // Keyed on the connected flag, so it reruns only when that flag changes and closes the
            // connect screen once a connection succeeds.
            LaunchedEffect(walletState.connected) {
                if (walletState.connected) showingWalletConnect = false
            }

            if (showingAbout) {
                AboutScreen(onBack = { showingAbout = false })
            }

            // A catalyst can stay open under a token opened from it; clearing the token reveals
            // the catalyst again.
            selectedCatalyst?.let {
                CatalystDetailScreen(
                    catalyst = it,
                    onBack = { selectedCatalyst = null },
                    onOpenToken = openToken,
                )
            }

            selectedToken?.let {
                // onBack goes through handleBack rather than clearing the token, so the back
                // button walks the token history the same way the system back press does.
                TokenDetailScreen(
                    walletState = walletState,
                    walletController = walletController,
                    token = it,
                    savedMints = savedMints,
                    onToggleSave = toggleSave,
                    onBack = { handleBack() },
                    onConnect = { showingWalletConnect = true },
                    snackbarHostState = snackbarHostState,
                )
            }
        }
    }
}

@Composable
fun MainShell(
    selectedTab: MainTab,
    onSelectTab: (MainTab) -> Unit,
    walletState: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit,
    savedMints: Set<String>,
    savedTokens: List<WatchlistEntry>,
    onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    onOpenToken: (TokenDetail) -> Unit,
    onOpenCatalyst: (Catalyst) -> Unit,
    onShowAbout: () -> Unit,
    onShowWalletConnect: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    val context = LocalContext.current
    // Stateless apart from reading the context: every value and action comes from the caller, and
    // the shell only reports tab choices and user actions back through the callbacks.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (selectedTab == MainTab.Species) "Revive Watch" else selectedTab.label,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                actions = {
                    IconButton(onClick = {
                        runCatching {
                            // startActivity throws when no app can handle the view intent;
                            // runCatching turns that into a snackbar instead of a crash.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://social.example/example_account"),
                                ),
                            )
                        }.getOrElse {
                            // showSnackbar suspends and the click handler is not a coroutine, so
                            // it is launched on a separately created main-thread scope.
                            MainScope().launch { snackbarHostState.showSnackbar("Can't open link") }
                        }
                    }) {
                        Icon(
                            Icons.Outlined.AlternateEmail,
                            contentDescription = "Follow @example_account",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
        bottomBar = {
            NavigationBar(
                containerColor = MaterialTheme.colorScheme.surface,
                tonalElevation = 3.dp,
            ) {
                // The bar shows tabs in enum declaration order, and each item swaps to its filled
                // icon while selected.
                MainTab.entries.forEach { tab ->
                    NavigationBarItem(
                        selected = selectedTab == tab,
                        onClick = { onSelectTab(tab) },
                        icon = {
                            Icon(
                                if (selectedTab == tab) tab.filledIcon else tab.outlinedIcon,
                                contentDescription = tab.label,
                            )
                        },
                        label = { Text(tab.label) },
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(modifier = Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            // Only the selected tab's screen is composed. A new screen object is built with the
            // current values on each recomposition, and its Content is then called.
            when (selectedTab) {
                MainTab.Species -> SpeciesTabScreen(savedMints, onToggleSave, onOpenToken).Content()
                MainTab.Catalyst -> CatalystTabScreen(
                    onOpenCatalyst,
                    onOpenToken,
                ).Content()
                MainTab.Search -> SearchTabScreen(savedMints, onToggleSave, onOpenToken).Content()
                // Only the Watch tab gets the wallet state, the controller, the change callback
                // and the saved entries list, since it shows the wallet and the full watchlist.
                MainTab.Watch -> WatchTabScreen(
                    walletState,
                    walletController,
                    onWalletChanged,
                    savedTokens,
                    savedMints,
                    onToggleSave,
                    onOpenToken,
                    onShowAbout,
                    onShowWalletConnect,
                    snackbarHostState,
                ).Content()
            }
        }
    }
}
