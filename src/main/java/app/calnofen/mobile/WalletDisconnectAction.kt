/*
 * Suspend callback that first reports the wallet as connecting with its error cleared, then
 * reports whatever state walletController.disconnect returns.
 */
package app.calnofen.mobile

import kotlinx.coroutines.CoroutineScope

internal class WalletDisconnectAction(
  private val onWalletChanged: (WalletState) -> Unit,
  private val walletState: WalletState,
  private val walletController: WalletController,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Published before disconnect is called so that observers see the in-progress state while it
    // runs.
    onWalletChanged(walletState.copy(
        connecting = true,
        error = null,
    ))
    onWalletChanged(walletController.disconnect())
  }
}
