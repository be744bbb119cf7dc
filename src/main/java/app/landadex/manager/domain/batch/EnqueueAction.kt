package app.landadex.manager.domain.batch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Adds targets to the batch job.
 *
 * Behaviour depends on the current job's phase:
 * - PREFLIGHT — appends the new targets to the existing state.
 * - PLANNING / RUNNING — no-op.
 * - FINISHED or no job — plans afresh with the saved queue's targets (if any) plus the new ones.
 *
 * Waits for the pending job to finish before acting.
 */
class EnqueueAction(
    private val pending: Job?,
    private val coordinator: BatchPatchCoordinator,
    private val targets: List<BatchTarget>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Ensure any pending job completes before we read state.
        pending?.join()

        // Read only after the join so the state includes the pending job's result.
        val current = this.coordinator._state.value

        when (current?.phase) {
            BatchPhase.FINISHED, null -> {
                // Plan with the restored + new targets.
                val restored: SavedBatchQueue? =
                    if (this.coordinator.hasPlanned) null
                    else this.coordinator.decodeQueue(this.coordinator.prefs.batchQueue.get())

                val combined = (restored?.targets.orEmpty() + this.targets)
                    .distinctBy { t -> t.id }
                this.coordinator.planFresh(
                    combined,
                    restored?.policy ?: this.coordinator.prefs.batchInstallPolicy.get(),
                    restored?.excluded.orEmpty(),
                    restored != null,
                )
            }

            BatchPhase.PREFLIGHT -> {
                // Append the new targets to the existing state.
                this.coordinator.append(current, this.targets)
            }

            // Targets enqueued during these phases are dropped, not deferred.
            BatchPhase.PLANNING, BatchPhase.RUNNING -> Unit
        }
    }
}
