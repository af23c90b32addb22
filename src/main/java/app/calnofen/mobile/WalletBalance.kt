/*
 * Holds a wallet's SOL amount and a token balance that may be null.
 */
package app.calnofen.mobile

data class WalletBalance(val sol: Double, val tokenBalance: Double?)
