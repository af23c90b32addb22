/*
 * Models a trade flow as one sealed state: idle, a quote loading then failing or succeeding,
 * preparation, then a submitted signature or an error. A `when` over it needs no else branch.
 */
package app.calnofen.mobile

sealed class TradeState {
    object Idle : TradeState()
    object QuoteLoading : TradeState()
    data class QuoteFailure(val message: String) : TradeState()
    data class QuoteSuccess(val quote: SwapQuote) : TradeState()
    object PrepareLoading : TradeState()
    data class Submitted(val signature: String, val explorerUrl: String) : TradeState()
    data class Error(val kind: String, val title: String, val message: String) : TradeState()
}
