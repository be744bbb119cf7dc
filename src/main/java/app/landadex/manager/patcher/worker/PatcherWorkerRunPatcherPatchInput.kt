/*
 * Holds the fixed patching context as a function of three nullable values. The context is the
 * worker, the patch total, the two labels, the shared counter and phase flag, and the worker
 * arguments. Each call sends one progress event to runPatcherUpdateProgress together with that
 * context. The counter and flag are kept as the caller's own Ref objects, so any change made
 * through them reaches every other holder.
 */
package app.landadex.manager.patcher.worker

import app.landadex.manager.ui.model.State
import kotlin.jvm.internal.Ref

class PatcherWorkerRunPatcherFunc(
    private val worker: PatcherWorker,
    private val totalPatches: Int,
    private val applyingPatchesLabel: String,
    private val completedPatches: Ref.IntRef,
    private val patchingPhaseCompleted: Ref.BooleanRef,
    private val writingApkLabel: String,

    private val args: PatcherWorker.Args,
) : (String?, State?, String?) -> Unit {
    /**
     * The three arguments go on exactly as given, nulls included.
     */
    override fun invoke(pathPatch: String?, state: State?, bundlePatch: String?) {
        worker.runPatcherUpdateProgress(
            totalPatches,
            applyingPatchesLabel,
            completedPatches,
            patchingPhaseCompleted,
            writingApkLabel,
            args,
            pathPatch,
            state,
            bundlePatch,
        )
    }
}
