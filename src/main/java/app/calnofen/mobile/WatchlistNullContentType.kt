package app.calnofen.mobile

/** Default content type: every item gets the same (null) content type. */
object WatchlistNullContentType : Function1<Any?, Nothing?> {
  /**
   * The Nothing? return type allows null as the only result.
   */
  override operator fun invoke(item: Any?) = null
}
