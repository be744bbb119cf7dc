package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress

/**
 * Everything a batch run knows about itself at one instant.
 */
data class BatchRunState(
    val items: List<BatchPatchItem>,
    val phase: BatchPhase,
    val policy: BatchInstallPolicy,

    /** Index into [items] of the app currently being patched, or null when no app is running. */
    val activeIndex: Int? = null,

    /** Live view of the in-flight app's patching, or null when no app is running. */
    val activeRun: PatchRunProgress? = null,

    /** True when [BatchPhase.FINISHED] was reached without the batch being backgrounded. */
    val finishedInForeground: Boolean = false,

    /** True once the silent install for this finished run has started. */
    val autoInstallStarted: Boolean = false,

    /** True once the user chose to keep the queue. */
    val kept: Boolean = false
) {
    /**
     * getOrNull turns an index past the end of items into null instead of throwing.
     */
    val activeItem: BatchPatchItem? get() = activeIndex?.let(items::getOrNull)
    val runnable: List<BatchPatchItem> get() = items.filter { it.state.isRunnable }
    /**
     * Keeps excluded items too, so a saved queue can record exclusions separately.
     */
    val targets: List<BatchTarget> get() = items.map { it.target }

    val succeeded: Int get() = items.count { it.state == BatchItemState.SUCCEEDED }
    val failed: Int get() = items.count { it.state == BatchItemState.FAILED }

    /** Apps that need attention or were excluded. */
    val skipped: Int get() = items.count { it.state.needsAttention || it.state == BatchItemState.EXCLUDED }

    /**
     * Feeds position: with 2 terminal items out of 5 in total it shows 3, and once all 5 are
     * terminal it stays at 5.
     */
    val processed: Int get() = items.count { it.state.isTerminal }

    /** Apps that ran, are running or are headed to run. */
    val total: Int get() = items.count { it.state.isRunnable || it.state.isTerminal || it.state == BatchItemState.RUNNING }

    /** "3 of 5". Never names a number past [total]. */
    val position: Int get() = (processed + 1).coerceAtMost(total)

    val isActive: Boolean get() = phase == BatchPhase.RUNNING
    /**
     * A finished run in which nothing succeeded or failed, only skips or cancellations, reports no
     * outcome.
     */
    val hasOutcome: Boolean get() = phase == BatchPhase.FINISHED && (succeeded > 0 || failed > 0)
    /**
     * Holds in any phase, not only after finishing.
     */
    val wasStopped: Boolean get() = items.any { it.state == BatchItemState.CANCELLED }

    /** Succeeded items that still hold a patched build. */
    val patchedItems: List<BatchPatchItem>
        get() = items.filter { it.state == BatchItemState.SUCCEEDED && it.patchedBuild != null }

    /** A queue still being assembled (planning or preflight). */
    val isPending: Boolean get() = phase == BatchPhase.PLANNING || phase == BatchPhase.PREFLIGHT

    /** A pending queue the user has not chosen to keep. */
    val asksBeforeLeaving: Boolean get() = isPending && !kept

    /**
     * What to persist for a kept pending queue, including the user's exclusions.
     */
    val savedQueue: SavedBatchQueue?
        get() = if (isPending && kept) {
            // Exclusions are stored by id, so a repatch target is keyed by its replacement
            // package.
            SavedBatchQueue(
                targets = targets,
                excluded = items.filter { it.state == BatchItemState.EXCLUDED }
                    .mapTo(mutableSetOf()) { it.id },
                policy = policy
            )
        } else null
}
