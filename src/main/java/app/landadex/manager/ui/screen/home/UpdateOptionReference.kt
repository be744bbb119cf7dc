/*
 * Wraps ExpertModeSelection.updateOption as a four-argument callback: Int package index, patch
 * key, option key and a nullable value whose descriptor type is Object, so any value type can
 * pass.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for the typed option-update callback used by expert mode.
private class UpdateOptionReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    4,
    receiver,
    ExpertModeSelection::class.java,
    "updateOption",
    "updateOption(ILjava/lang/String;Ljava/lang/String;Ljava/lang/Object;)V",
    0
),
    (Int, String, String, Any?) -> Any? {
    /**
     * The value may be null and is passed on without a cast.
     */
    override fun invoke(
        packageIndex: Int,
        patchKey: String,
        optionKey: String,
        value: Any?,
    ) {
        (receiver as ExpertModeSelection).updateOption(packageIndex, patchKey, optionKey, value)
    }
}
