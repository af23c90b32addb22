/*
 * Maps a list index to the content type returned for that item.
 */
package app.calnofen.mobile

internal class SearchResultsTypeAt(
    private val contentType: Function1<SearchResult, Any?>,
    private val items: List<SearchResult>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
