package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor that lets Compose pass a function reference to the unreadable-path dialog.
private class DismissUnreadablePathsReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    0,
    receiver,
    ExpertModeSelection::class.java,
    "dismissUnreadablePaths",
    "dismissUnreadablePaths()V",
    0
),
    () -> Any? {
    /**
     * The receiver is ExpertModeSelection, not PatchFlow, so this dismissal goes to the selection
     * state. The descriptor must match.
     */
    override fun invoke() {
        (receiver as ExpertModeSelection).dismissUnreadablePaths()
    }
}
