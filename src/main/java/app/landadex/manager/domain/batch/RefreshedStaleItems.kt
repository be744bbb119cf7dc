/*
 * Replans every stale item concurrently in the given scope and returns the results in the same
 * order as the input list.
 */
package app.landadex.manager.domain.batch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class RefreshedStaleItems(
    private val coordinator: BatchPatchCoordinator,
    private val stale: List<BatchPatchItem>
) {
    suspend operator fun invoke(scope: CoroutineScope) =
        stale.map { item -> scope.async { coordinator.replan(item) } }.awaitAll()
}
