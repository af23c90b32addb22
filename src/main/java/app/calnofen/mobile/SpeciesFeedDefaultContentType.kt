package app.calnofen.mobile

/** Default content type for feed items: every item maps to null. */
private object SpeciesFeedDefaultContentType : (Any) -> Nothing? {
    /**
     * Returning null for every item puts all items under one shared content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
