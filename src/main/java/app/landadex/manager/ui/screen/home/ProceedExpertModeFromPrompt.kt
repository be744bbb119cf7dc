/*
 * Binds PatchFlow.proceedExpertMode as a zero-argument callback; ProceedExpertModeReference in the
 * same package wraps the identical method with identical constructor arguments, so both forward to
 * the same call.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.PatchFlow
import kotlin.jvm.internal.FunctionReferenceImpl

// Separate proceed-with-expert-mode callback used by another dialog.
private class ProceedExpertModeFromPrompt(
    receiver: PatchFlow,
) : FunctionReferenceImpl(
    0,
    receiver,
    PatchFlow::class.java,
    "proceedExpertMode",
    "proceedExpertMode()V",
    0
),
    () -> Any? {
    /**
     * Forwards to the bound PatchFlow with no arguments.
     */
    override fun invoke() {
        (receiver as PatchFlow).proceedExpertMode()
    }
}
