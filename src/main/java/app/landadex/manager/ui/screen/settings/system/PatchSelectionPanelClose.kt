/*
 * Callable bound to a SelectionPanelController that closes it when invoked; the superclass records
 * receiver, owner, name and signature so it acts as a function reference.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.ui.viewmodel.SelectionPanelController
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to SelectionPanelController.close()
class PatchSelectionPanelClose(
    receiver: Any
) : FunctionReferenceImpl(
    0,
    receiver,
    SelectionPanelController::class.java,
    "close",
    "close()V",
    0,
), () -> Any? {
    /**
     * Returns Unit after closing to fit the declared Any? return type.
     */
    override fun invoke(): Any? {
        invokeClose()
        return Unit
    }

    /**
     * Any receiver that is not a SelectionPanelController makes this cast throw
     * ClassCastException.
     */
    fun invokeClose() {
        (receiver as SelectionPanelController).close()
    }
}
