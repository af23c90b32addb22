package app.calnofen.mobile

/** Maps an item index to the key that [key] derives from the item at that index. */
class WatchlistItemKey(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * An index outside items throws IndexOutOfBoundsException; keys are never null.
   */
  override operator fun invoke(index: Int) = key(items[index])
}
