/*
 * Turns a per-item contentType lambda into an index lookup over items; an index outside items
 * throws.
 */
package app.calnofen.mobile

class WatchlistItemContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int) = contentType(items[index])
}
