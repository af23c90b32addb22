package app.calnofen.mobile

/**
 * The feed's tokens and the species taxonomy counted over the whole feed.
 */
data class FeedResponse(
    val items: List<FeedItem>,
    val taxonomy: List<TaxonomyItem>,
)
