/*
 * Click callback that converts its bound entry with toTokenDetail and hands the result to
 * onOpenToken.
 */
package app.calnofen.mobile

internal class OpenTokenAction(
  private val onOpenToken: (TokenDetail) -> Unit,
  private val entry: WatchlistEntry,
) : () -> Unit {
  override operator fun invoke() {
    onOpenToken(entry.toTokenDetail())
  }
}
