/*
 * Binds an ExpertModeSelection to a two-argument callback for deselectAll; the descriptor
 * (ILjava/util/List;)V records the Int index and the list of patch-and-flag pairs, whose generic
 * types are erased.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for expert selection callbacks used by deselect-all actions.
private class DeselectAllReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    2,
    receiver,
    ExpertModeSelection::class.java,
    "deselectAll",
    "deselectAll(ILjava/util/List;)V",
    0
),
    (Int, List<Pair<PatchInfo, Boolean>>) -> Any? {
    /**
     * Both arguments pass through unchanged and in the same order.
     */
    override fun invoke(packageIndex: Int, patches: List<Pair<PatchInfo, Boolean>>) {
        (receiver as ExpertModeSelection).deselectAll(packageIndex, patches)
    }
}
