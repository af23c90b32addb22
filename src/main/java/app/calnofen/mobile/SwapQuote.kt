package app.calnofen.mobile

/**
 * Swap quote with input and output amounts and mints.
 */
data class SwapQuote(
    val type: String,
    val inputAmount: Double,
    val outputAmount: Double,
    val inputMint: String,
    val outputMint: String,
    /** Price impact in percent. May be null. */
    val priceImpactPct: Double?,
)
