/*
 * Stand-in for the Mobile Wallet Adapter client library and the wallet app behind it: no registry
 * here serves the client, and no wallet app runs beside the app under Robolectric. It has only the
 * members that WalletController calls. The wallet approves every request, authorizes with an
 * Ed25519 key pair of its own and signs each transaction it is given with that key; it keeps what
 * it sent in [StandInWallet.sent] instead of submitting it to a network.
 */
package com.solana.mobilewalletadapter.clientlib

import android.net.Uri
import androidx.activity.ComponentActivity
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.UUID

class ActivityResultSender(val activity: ComponentActivity)

class ConnectionIdentity(val identityUri: Uri, val iconUri: Uri, val identityName: String)

enum class Solana { Mainnet }

class AuthorizedAccount(val publicKey: ByteArray, val accountLabel: String?)

class AuthorizationResult(val authToken: String, val accounts: List<AuthorizedAccount>)

class SignAndSendTransactionsResult(val signatures: Array<ByteArray>)

sealed class TransactionResult<T> {
    class Success<T>(val payload: T, val authResult: AuthorizationResult) : TransactionResult<T>()
    class NoWalletFound<T>(val message: String) : TransactionResult<T>()
    class Failure<T>(val message: String, val e: Exception) : TransactionResult<T>()
}

interface AdapterOperations {
    suspend fun signAndSendTransactions(transactions: Array<ByteArray>): SignAndSendTransactionsResult
}

class MobileWalletAdapter(val connectionIdentity: ConnectionIdentity) {
    var blockchain: Solana = Solana.Mainnet
    var authToken: String? = null

    /** Authorizes (again, where authToken is still valid), then runs block inside the session. */
    suspend fun <T> transact(
        sender: ActivityResultSender,
        block: suspend AdapterOperations.(AuthorizationResult) -> T,
    ): TransactionResult<T> {
        val auth = StandInWallet.authorize(authToken)
        authToken = auth.authToken
        return try {
            TransactionResult.Success(StandInWallet.block(auth), auth)
        } catch (e: Exception) {
            TransactionResult.Failure(e.message ?: "Wallet request failed", e)
        }
    }

    suspend fun disconnect(sender: ActivityResultSender) {
        authToken?.let { StandInWallet.deauthorize(it) }
        authToken = null
    }
}

/** The wallet app: one key pair per process. */
object StandInWallet : AdapterOperations {
    private val keyPair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    private val authTokens = mutableSetOf<String>()

    /** The raw 32-byte public key (the X.509 encoding ends with it). */
    val publicKey: ByteArray = keyPair.public.encoded.takeLast(32).toByteArray()

    /** Every transaction signed and sent, in order. */
    val sent = mutableListOf<ByteArray>()

    @Synchronized
    fun authorize(authToken: String?): AuthorizationResult {
        val token = authToken?.takeIf { it in authTokens } ?: UUID.randomUUID().toString().also { authTokens += it }
        return AuthorizationResult(token, listOf(AuthorizedAccount(publicKey, "Stand-in wallet")))
    }

    @Synchronized
    fun deauthorize(authToken: String) {
        authTokens -= authToken
    }

    override suspend fun signAndSendTransactions(transactions: Array<ByteArray>): SignAndSendTransactionsResult {
        val signatures = transactions.map { transaction ->
            val signer = Signature.getInstance("Ed25519")
            signer.initSign(keyPair.private)
            signer.update(transaction)
            signer.sign().also { synchronized(this) { sent += transaction } }
        }
        return SignAndSendTransactionsResult(signatures.toTypedArray())
    }
}
