package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor used by the expert-mode screen for the "show hidden sources" action.
private class RevealHiddenSourcesReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    0,
    receiver,
    ExpertModeSelection::class.java,
    "revealHiddenSources",
    "revealHiddenSources()V",
    0
),
    () -> Any? {
    /**
     * Takes no arguments, matching arity 0. The action goes to ExpertModeSelection rather than
     * PatchFlow.
     */
    override fun invoke() {
        (receiver as ExpertModeSelection).revealHiddenSources()
    }
}
