/*
 * Adapts a per-item content-type function into a lookup by index over a fixed item list.
 */
package app.calnofen.mobile

private class SpeciesFeedContentType(
    private val contentType: (FeedItem) -> Any?,
    private val items: List<FeedItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
