/*
 * Groups three optional link strings, any of which may be null.
 */
package app.calnofen.mobile

data class SourceLinks(
    val website: String?,
    val twitter: String?,
    val telegram: String?
)
