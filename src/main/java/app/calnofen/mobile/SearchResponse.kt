/*
 * Pairs a list of search results with a separate total count, which is not derived from the list's
 * size.
 */
package app.calnofen.mobile

data class SearchResponse(
    val tokens: List<SearchResult>,
    val total: Int
)
