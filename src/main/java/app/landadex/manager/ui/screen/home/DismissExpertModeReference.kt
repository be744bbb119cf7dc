package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.PatchFlow
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor that lets Compose pass function references for expert mode dismissal callbacks.
private class DismissExpertModeReference(
    receiver: PatchFlow,
) : FunctionReferenceImpl(
    0,
    receiver,
    PatchFlow::class.java,
    "dismissExpertMode",
    "dismissExpertMode()V",
    0
),
    () -> Any? {
    /**
     * Arity 0 and "()V" must match dismissExpertMode. The constructor only accepts a PatchFlow
     * receiver.
     */
    override fun invoke() {
        (receiver as PatchFlow).dismissExpertMode()
    }
}
