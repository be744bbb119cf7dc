/*
 * Keeps the patch-group fold overrides in Compose state and swaps in a new immutable PatchFolds on
 * every change, so readers of folds see each update.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class PatchSectionState {
    var folds: PatchFolds by mutableStateOf(PatchFolds(emptyMap()))

    /**
     * Reads the effective state, which falls back to the group's default, and stores its inverse
     * as an explicit override.
     */
    fun toggle(items: Any, group: PatchGroup) =
        setExpanded(items, group.key, !folds.isExpanded(items, group))

    fun setExpanded(items: Any, key: String, expanded: Boolean) {
        folds = folds.with(items, key, expanded)
    }
}
