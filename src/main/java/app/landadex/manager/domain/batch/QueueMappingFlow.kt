/*
 * Turns a flow of batch run states into a flow of their saved queues, emitting null wherever the
 * state is null.
 */
package app.landadex.manager.domain.batch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QueueMappingFlow(
    private val source: Flow<BatchRunState?>,
) : Flow<SavedBatchQueue?> {

    override suspend fun collect(collector: FlowCollector<SavedBatchQueue?>) {
        source.collect(QueueMappingCollector(collector))
    }
}
