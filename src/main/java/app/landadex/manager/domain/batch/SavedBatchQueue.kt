package app.landadex.manager.domain.batch

import kotlinx.serialization.Serializable

/**
 * A saved batch of targets. [queued] holds the targets whose id is not in [excluded].
 */
@Serializable
data class SavedBatchQueue(
    val targets: List<BatchTarget>,
    val excluded: Set<String> = emptySet(),
    val policy: BatchInstallPolicy = BatchInstallPolicy.SAVE_ONLY,
) {
    /**
     * Recomputed on each read, in target order; excluded ids matching no target are ignored.
     */
    val queued: List<BatchTarget> get() = targets.filter { it.id !in excluded }
}
