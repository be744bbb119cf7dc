/*
 * Counts one more applied patch, updates the patcher notification with the new count and the
 * total, then tells the caller through its completion callback.
 */
package app.landadex.manager.patcher.worker

import kotlin.jvm.internal.Ref

/**
 * Called when a patch has been applied
 * */
suspend fun PatcherWorker.runPatcherOnPatchCompleted(
    completedPatches: Ref.IntRef,
    applyingPatchesLabel: String,
    totalPatches: Int,
    isExpertMode: Boolean,
    args: PatcherWorker.Args,
    bundlePatch: String,
) {
    // The counter is a shared IntRef, so every holder of it sees the increment.
    completedPatches.element++
    updatePatcherNotification(
        applyingPatchesLabel,
        completedPatches.element to totalPatches,
        bundlePatch.takeIf { isExpertMode && it.isNotBlank() },
    )
    // The caller's completion callback runs only after the notification update returns.
    args.onPatchCompleted()
}
