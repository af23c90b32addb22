/*
 * Connects to a Solana wallet through the Mobile Wallet Adapter and keeps the authorized account
 * in SharedPreferences so it survives restarts. load reads the stored key and label without
 * contacting the wallet. connect authorizes and writes the key, label and auth token, and
 * disconnect clears the preferences. signAndSendTransaction reuses the same adapter, whose auth
 * token is seeded from the preferences when the controller is created.
 */
package app.calnofen.mobile

import android.content.SharedPreferences
import android.net.Uri
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.ConnectionIdentity
import com.solana.mobilewalletadapter.clientlib.MobileWalletAdapter
import com.solana.mobilewalletadapter.clientlib.Solana
import com.solana.mobilewalletadapter.clientlib.TransactionResult

class WalletController(
    private val sender: ActivityResultSender,
    private val prefs: SharedPreferences,
) {
    private val adapter = MobileWalletAdapter(
        connectionIdentity = ConnectionIdentity(
            identityUri = Uri.parse("https://dapp.example"),
            iconUri = Uri.parse("favicon.ico"),
            identityName = "Revive Watch",
        ),
    ).apply {
        blockchain = Solana.Mainnet
        // Read once at construction; a token saved later by connect is not re-read here.
        authToken = prefs.getString(KEY_AUTH_TOKEN, null)
    }

    fun load(): WalletState {
        val publicKey = prefs.getString(KEY_PUBLIC_KEY, null).orEmpty()
        val accountLabel = prefs.getString(KEY_ACCOUNT_LABEL, null)
        // A blank or missing key yields the default, disconnected state; any non-blank stored key
        // counts as connected, whether or not a token is stored.
        if (publicKey.isBlank()) return WalletState()

        return WalletState(
            publicKey = publicKey,
            accountLabel = accountLabel,
            connected = true,
        )
    }

    suspend fun connect(): WalletState {
        // Authorization alone yields the account; no request is sent inside the session.
        return when (val result = adapter.transact(sender) { }) {
            is TransactionResult.Success -> {
                // first() throws if the wallet authorizes no accounts; only the first account is
                // kept.
                val account = result.authResult.accounts.first()
                val publicKey = Base58Codec.encode(account.publicKey)
                prefs.edit()
                    .putString(KEY_PUBLIC_KEY, publicKey)
                    .putString(KEY_ACCOUNT_LABEL, account.accountLabel)
                    .putString(KEY_AUTH_TOKEN, result.authResult.authToken)
                    .apply()

                WalletState(
                    publicKey = publicKey,
                    accountLabel = account.accountLabel,
                    connected = true,
                )
            }

            is TransactionResult.NoWalletFound -> WalletState(error = result.message)
            is TransactionResult.Failure -> WalletState(error = result.message)
        }
    }

    suspend fun disconnect(): WalletState {
        adapter.disconnect(sender)
        // clear() removes every entry in these preferences, not only the three keys below.
        prefs.edit().clear().apply()
        return WalletState()
    }

    suspend fun signAndSendTransaction(transaction: ByteArray): String {
        return when (
            val result = adapter.transact(sender) {
                signAndSendTransactions(arrayOf(transaction))
            }
        ) {
            is TransactionResult.Success -> {
                // Failures are thrown via error() as IllegalStateException, so callers must catch
                // them; otherwise the first returned signature is Base58-encoded and returned.
                val signature = result.payload.signatures.firstOrNull()
                    ?: error("No signature returned from wallet")
                Base58Codec.encode(signature)
            }

            is TransactionResult.NoWalletFound -> error(result.message)
            is TransactionResult.Failure -> error(result.message)
        }
    }

    private companion object {
        const val KEY_PUBLIC_KEY = "public_key"
        const val KEY_ACCOUNT_LABEL = "account_label"
        const val KEY_AUTH_TOKEN = "auth_token"
    }
}
