/*
 * Holds the wallet UI state; the defaults describe a disconnected wallet with no error.
 */
package app.calnofen.mobile

data class WalletState(
    val publicKey: String = "",
    val accountLabel: String? = null,
    val connected: Boolean = false,
    val connecting: Boolean = false,
    val error: String? = null,
)
