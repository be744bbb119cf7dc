/*
 * Wraps a BatchPatchCoordinator so that replan can be passed as a callable that takes a
 * BatchPatchItem.
 */
package app.landadex.manager.domain.batch

/** Forwards to [BatchPatchCoordinator.replan]. */
class ReplanRef(
    private val receiver: BatchPatchCoordinator,
) {
    suspend operator fun invoke(item: BatchPatchItem) = receiver.replan(item)
}
