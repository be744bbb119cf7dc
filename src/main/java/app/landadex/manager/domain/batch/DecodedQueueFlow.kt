/*
 * Maps each raw string from an upstream flow to a decoded saved queue, emitting one result per
 * upstream value, in order.
 */
package app.landadex.manager.domain.batch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DecodedQueueFlow(
    private val upstream: Flow<String?>,
    private val coordinator: BatchPatchCoordinator
) : Flow<SavedBatchQueue?> {
    /**
     * The flow is cold: each collect call collects upstream again.
     */
    override suspend fun collect(collector: FlowCollector<SavedBatchQueue?>) {
        upstream.collect { data ->
            collector.emit(coordinator.decodeQueue(data))
        }
    }
}
