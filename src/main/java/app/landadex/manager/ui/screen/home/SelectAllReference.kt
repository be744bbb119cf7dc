/*
 * Wraps ExpertModeSelection.selectAll as a two-argument callback over an Int package index and
 * patch-and-flag pairs; it shares arity and descriptor shape with DeselectAllReference, differing
 * only in the method name.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for expert selection callbacks used by select-all actions.
private class SelectAllReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    2,
    receiver,
    ExpertModeSelection::class.java,
    "selectAll",
    "selectAll(ILjava/util/List;)V",
    0
),
    (Int, List<Pair<PatchInfo, Boolean>>) -> Any? {
    /**
     * Forwards both arguments unchanged.
     */
    override fun invoke(packageIndex: Int, patches: List<Pair<PatchInfo, Boolean>>) {
        (receiver as ExpertModeSelection).selectAll(packageIndex, patches)
    }
}
