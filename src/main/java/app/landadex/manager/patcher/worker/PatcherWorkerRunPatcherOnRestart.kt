/*
 * When patching restarts, sets the shared patch counter back to zero and clears the phase flag,
 * refreshes the notification with null label and progress, then calls the caller's restart
 * callback.
 */
package app.landadex.manager.patcher.worker

import kotlin.jvm.internal.Ref

/**
 * Called when patching is restarted
 * */
suspend fun PatcherWorker.runPatcherOnRestart(
    completedPatches: Ref.IntRef,
    patchingPhaseCompleted: Ref.BooleanRef,
    args: PatcherWorker.Args
) {
    // Reset progress
    completedPatches.element = 0
    patchingPhaseCompleted.element = false
    updatePatcherNotification(null, null)
    args.onPatchingRestarted()
}
