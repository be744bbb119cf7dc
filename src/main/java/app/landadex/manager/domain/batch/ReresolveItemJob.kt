/*
 * Resolves one item, then swaps the result into the coordinator's state by matching id.
 */
package app.landadex.manager.domain.batch

import kotlinx.coroutines.flow.update

internal class ReresolveItemJob(
    private val coordinator: BatchPatchCoordinator,
    private val itemId: String,
    private val item: BatchPatchItem,
    private val resolve: suspend (BatchPatchItem) -> BatchPatchItem
) {
    suspend operator fun invoke() {
        val resolved = resolve(item)
        // The result is dropped if the state is null or has left the preflight phase, because
        // resolving suspends and may finish after the batch moved on.
        coordinator._state.update { state ->
            if (state == null || state.phase != BatchPhase.PREFLIGHT) {
                state
            } else {
                state.copy(items = state.items.map { entry ->
                    if (entry.id == itemId) resolved else entry
                })
            }
        }
    }
}
