/*
 * Click action that converts the captured result to a TokenDetail only when invoked, then hands it
 * to the callback.
 */
package app.calnofen.mobile

internal class SearchResultOpenToken(
    private val onOpenToken: (TokenDetail) -> Unit,
    private val token: SearchResult,
) : Function0<Unit> {
    override fun invoke() {
        onOpenToken(token.toTokenDetail())
    }
}
