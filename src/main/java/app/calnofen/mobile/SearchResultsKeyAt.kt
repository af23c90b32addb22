/*
 * Maps a list index to what the key function returns for that item.
 */
package app.calnofen.mobile

internal class SearchResultsKeyAt(
    private val key: Function1<SearchResult, Unit?>,
    private val items: List<SearchResult>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
