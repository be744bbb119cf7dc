/*
 * Exposes ExpertModeSelection.lockState as a one-argument callback; unlike the void adaptors, its
 * descriptor names a PatchLockState return type, and invoke narrows the declared Any? result to
 * that type.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.ui.viewmodel.ExpertModeSelection
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for the patch lock-state callback.
private class LockStateReference(
    receiver: ExpertModeSelection,
) : FunctionReferenceImpl(
    1,
    receiver,
    ExpertModeSelection::class.java,
    "lockState",
    "lockState(Lapp/landadex/manager/patcher/patch/PatchInfo;)Lapp/landadex/manager/patcher/patch/PatchLockState;",
    0
),
    (PatchInfo) -> Any? {
    /**
     * Returns lockState's result unchanged, so this callback yields a value rather than Unit.
     */
    override fun invoke(patch: PatchInfo): PatchLockState =
        (receiver as ExpertModeSelection).lockState(patch)
}
