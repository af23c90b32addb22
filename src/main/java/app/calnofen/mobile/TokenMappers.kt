/*
 * Converts four list-item types into full TokenDetail values so each can open the same detail
 * view. Fields that a source type lacks are filled with fixed placeholders: empty strings, zeros,
 * nulls and a SourceLinks of three nulls.
 */
package app.calnofen.mobile

fun FeedItem.toTokenDetail(): TokenDetail =
    TokenDetail(
        mintAddress,
        "",
        name,
        symbol,
        imageUri,
        null,
        price,
        priceChange24h,
        marketCap,
        volume24h,
        liquidity,
        ageHours,
        venue,
        sourceUrl,
        speciesId,
        speciesName,
        credibility,
        SourceLinks(null, null, null),
    )

/**
 * FeedItem passes volume24h, liquidity and ageHours in the positions where this mapper passes 0.0,
 * and it also blanks the venue and source URL.
 */
fun SearchResult.toTokenDetail(): TokenDetail =
    TokenDetail(
        mintAddress,
        "",
        name,
        symbol,
        imageUri,
        null,
        price,
        priceChange24h,
        marketCap,
        0.0,
        0.0,
        0.0,
        "",
        null,
        speciesId,
        speciesName,
        credibility,
        SourceLinks(null, null, null),
    )

/**
 * Passes symbol in both positions where the other mappers pass name and then symbol. It sets
 * credibility to "no-source", which credibilityColors in UiTokens maps to noSourceChip.
 */
fun RelatedToken.toTokenDetail(): TokenDetail =
    TokenDetail(
        mintAddress,
        "",
        symbol,
        symbol,
        imageUri,
        null,
        null,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        "",
        null,
        "",
        "",
        CredibilityInfo("no-source", ""),
        SourceLinks(null, null, null),
    )

fun WatchlistEntry.toTokenDetail(): TokenDetail =
    TokenDetail(
        mintAddress,
        "",
        name,
        symbol,
        imageUri,
        null,
        null,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        "",
        null,
        speciesId,
        speciesName,
        CredibilityInfo("no-source", ""),
        SourceLinks(null, null, null),
    )
