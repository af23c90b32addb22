/*
 * Adapts a per-item key function into a lookup by index over a fixed list.
 */
package app.calnofen.mobile

private class SpeciesFeedKey(
    private val key: (FeedItem) -> Any,
    private val items: List<FeedItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
