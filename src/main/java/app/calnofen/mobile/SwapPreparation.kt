package app.calnofen.mobile

/**
 * Prepared swap transaction together with its input and output details.
 */
data class SwapPreparation(
    val transaction: String,
    val recentBlockhash: String,
    val inputAmount: Double,
    /** May be null. */
    val expectedOutput: Double?,
    val inputMint: String,
    val outputMint: String,
)
