/*
 * Wraps ExpertModeSelection.resetOptions as a two-argument callback taking an Int package index
 * and a String patch key, matching the arity 2 and descriptor.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for resetting all options of a single expert-mode patch.
private class ResetOptionsReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    2,
    receiver,
    ExpertModeSelection::class.java,
    "resetOptions",
    "resetOptions(ILjava/lang/String;)V",
    0
),
    (Int, String) -> Any? {
    /**
     * Both arguments are forwarded in order.
     */
    override fun invoke(packageIndex: Int, patchKey: String) {
        (receiver as ExpertModeSelection).resetOptions(packageIndex, patchKey)
    }
}
