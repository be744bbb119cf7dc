package app.landadex.manager.domain.batch

import kotlinx.coroutines.flow.FlowCollector

/**
 * Lets a collector of saved queues collect run states, forwarding one value per state.
 */
class QueueMappingCollector(
    private val collector: FlowCollector<SavedBatchQueue?>,
) : FlowCollector<BatchRunState?> {

    override suspend fun emit(value: BatchRunState?) {
        // Map each state to its saved queue; a null state maps to null.
        collector.emit(value?.savedQueue)
    }
}
