/*
 * Carries a trade outcome's title and text, with the signature and explorer link defaulting to
 * null.
 */
package app.calnofen.mobile

data class TradeMessage(
    val success: Boolean,
    val title: String,
    val message: String,
    val signature: String? = null,
    val explorerUrl: String? = null,
)
