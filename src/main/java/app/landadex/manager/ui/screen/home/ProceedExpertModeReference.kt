package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.PatchFlow
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor that lets Compose pass function references for expert mode proceed callbacks.
private class ProceedExpertModeReference(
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
     * Targets proceedExpertMode with no arguments. The name and descriptor must stay in step with
     * PatchFlow.
     */
    override fun invoke() {
        (receiver as PatchFlow).proceedExpertMode()
    }
}
