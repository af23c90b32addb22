/*
 * Renders one row of the search results list. It looks up the result at the index, builds or
 * reuses its toggle and open click actions, and draws a SearchResultCard with the row's saved
 * state. Change flags for itemScope and index decide whether the row runs or is skipped.
 */
package app.calnofen.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class SearchResultsItemContent(
    private val items: List<SearchResult>,
    private val savedMints: Set<String>,
    private val onToggleSave: (WatchlistEntry, Boolean) -> Unit,
    private val onOpenToken: (TokenDetail) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Only probe the composer for arguments whose change state the caller left undecided
        val dirty = if (changed and 0x6 == 0) {
            changed or (if (composer.changed(itemScope)) 0x4 else 0x2)
        } else {
            changed
        }
        // Same rule for index. When bits 0x30 are clear, the composer is asked, and the result
        // sets 0x20 if index changed or 0x10 otherwise.
        val dirty1 = if (changed and 0x30 == 0) {
            dirty or (if (composer.changed(index)) 0x20 else 0x10)
        } else {
            dirty
        }
        // The body runs unless the masked flags equal exactly 0x92. Bit 0 is passed as the second
        // argument.
        if (composer.shouldExecute((dirty1 and 0x93) != 0x92, dirty1 and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty1,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // An index outside items throws IndexOutOfBoundsException.
            val token = items[index]
            composer.startReplaceGroup(-1958564351)
            val isSaved = token.mintAddress in savedMints
            // token is compared by equality, but savedMints by instance, so a new set with the
            // same contents still rebuilds the action.
            val toggleSaveChanged = composer.changed(onToggleSave) or composer.changed(token) or
                composer.changedInstance(savedMints)
            // The two remembered values are positional slots in this group, so reordering the
            // reads would swap the stored actions.
            var toggleSave = composer.rememberedValue()
            if (toggleSaveChanged || toggleSave === Composer.Empty) {
                toggleSave = SearchResultToggleSave(onToggleSave, token, savedMints)
                composer.updateRememberedValue(toggleSave)
            }
            val openTokenChanged = composer.changed(onOpenToken) or composer.changed(token)
            var openToken = composer.rememberedValue()
            if (openTokenChanged || openToken === Composer.Empty) {
                openToken = SearchResultOpenToken(onOpenToken, token)
                composer.updateRememberedValue(openToken)
            }
            @Suppress("UNCHECKED_CAST")
            SearchResultCard(
                token,
                isSaved,
                toggleSave as () -> Unit,
                openToken as () -> Unit,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the previously composed card and its remembered actions.
            composer.skipToGroupEnd()
        }
    }
}
