/*
 * Adapts the DAO's flow of summary rows: each collect subscribes upstream and passes every row
 * list through a SummariesFlowCollector.
 */
package app.landadex.manager.domain.repository

import app.landadex.manager.data.room.selection.SelectionSetSummaryRow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SummariesFlow(
    private val upstream: Flow<List<SelectionSetSummaryRow>>
) : Flow<List<SelectionSetSummary>> {
    override suspend fun collect(collector: FlowCollector<List<SelectionSetSummary>>) {
        upstream.collect(SummariesFlowCollector(collector))
    }
}
