/*
 * Holds the selected-only state, the current flag and the patch list, and passes all three to
 * toggleSelectedOnly when invoked as a no-argument callback.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import app.landadex.manager.patcher.patch.PatchInfo

/** Toggles the selected-only filter. */
internal class ToggleSelectedOnlyAction(
    private val selectedOnly: MutableState<Map<Int, Boolean>>,
    private val isSelectedOnly: Boolean,
    private val allPatchesInfo: List<PatchInfo>?,
) : () -> Unit {
    /**
     * isSelectedOnly is captured at construction, so later changes to the flag are not seen by
     * this instance.
     */
    override fun invoke() {
        toggleSelectedOnly(selectedOnly, isSelectedOnly, allPatchesInfo)
    }
}
