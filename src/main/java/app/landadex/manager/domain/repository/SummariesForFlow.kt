/*
 * Wraps a summaries flow so that each collection forwards only the summaries whose packageName
 * equals the given one.
 */
package app.landadex.manager.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SummariesForFlow(
    private val upstream: Flow<List<SelectionSetSummary>>,
    private val packageName: String
) : Flow<List<SelectionSetSummary>> {
    override suspend fun collect(collector: FlowCollector<List<SelectionSetSummary>>) {
        upstream.collect(SummariesForFlowCollector(collector, packageName))
    }
}
