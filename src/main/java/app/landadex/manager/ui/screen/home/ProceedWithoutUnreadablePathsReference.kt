package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.PatchFlow
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor that lets Compose pass a function reference to the "continue anyway" callback.
private class ProceedWithoutUnreadablePathsReference(
    receiver: PatchFlow,
) : FunctionReferenceImpl(
    0,
    receiver,
    PatchFlow::class.java,
    "proceedExpertModeWithoutUnreadablePaths",
    "proceedExpertModeWithoutUnreadablePaths()V",
    0
),
    () -> Any? {
    /**
     * Continues through proceedExpertModeWithoutUnreadablePaths. Arity 0 matches its empty
     * parameter list and the "()V" descriptor.
     */
    override fun invoke() {
        (receiver as PatchFlow).proceedExpertModeWithoutUnreadablePaths()
    }
}
