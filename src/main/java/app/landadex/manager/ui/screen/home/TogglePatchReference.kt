/*
 * Binds togglePatch of an ExpertModeSelection as a callback taking an Int package index and a
 * String patch key, per arity 2 and descriptor (ILjava/lang/String;)V.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for per-patch expert-selection callbacks.
private class TogglePatchReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    2,
    receiver,
    ExpertModeSelection::class.java,
    "togglePatch",
    "togglePatch(ILjava/lang/String;)V",
    0
),
    (Int, String) -> Any? {
    /**
     * Forwards both arguments in order.
     */
    override fun invoke(packageIndex: Int, patchKey: String) {
        (receiver as ExpertModeSelection).togglePatch(packageIndex, patchKey)
    }
}
