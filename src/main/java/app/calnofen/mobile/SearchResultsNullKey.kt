/*
 * Key function that returns null for every search result.
 */
package app.calnofen.mobile

internal object SearchResultsNullKey : Function1<SearchResult, Unit?> {
    override fun invoke(result: SearchResult): Unit? = null
}
