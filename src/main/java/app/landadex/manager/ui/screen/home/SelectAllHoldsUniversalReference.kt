/*
 * Binds selectAllHoldsUniversal as a two-argument predicate taking an Int count and the list of
 * patch-and-flag pairs; the Z in its descriptor marks a boolean result.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for the selectAllHoldsUniversal check in expert mode.
private class SelectAllHoldsUniversalReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    2,
    receiver,
    ExpertModeSelection::class.java,
    "selectAllHoldsUniversal",
    "selectAllHoldsUniversal(ILjava/util/List;)Z",
    0
),
    (Int, List<Pair<PatchInfo, Boolean>>) -> Any? {
    /**
     * Narrows the declared Any? to Boolean and returns the receiver's answer unchanged.
     */
    override fun invoke(currentSelectionCount: Int, allPatches: List<Pair<PatchInfo, Boolean>>): Boolean =
        (receiver as ExpertModeSelection).selectAllHoldsUniversal(currentSelectionCount, allPatches)
}
