/*
 * Forwards each emitted summary list after keeping only the entries whose packageName exactly
 * matches the one given at construction.
 */
package app.landadex.manager.domain.repository

import kotlinx.coroutines.flow.FlowCollector

internal class SummariesForFlowCollector(
    private val downstream: FlowCollector<List<SelectionSetSummary>>,
    private val packageName: String
) : FlowCollector<List<SelectionSetSummary>> {
    override suspend fun emit(value: List<SelectionSetSummary>) {
        downstream.emit(value.filter { it.packageName == packageName })
    }
}
