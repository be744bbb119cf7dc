/*
 * Turns each list of rows into one name-sorted SelectionSetSummary per uid and forwards the list
 * downstream.
 */
package app.landadex.manager.domain.repository

import app.landadex.manager.data.room.selection.SelectionSetSummaryRow

import kotlinx.coroutines.flow.FlowCollector

internal class SummariesFlowCollector(
    private val downstream: FlowCollector<List<SelectionSetSummary>>
) : FlowCollector<List<SelectionSetSummaryRow>> {
    override suspend fun emit(value: List<SelectionSetSummaryRow>) {
        value.groupBy { it.uid }.values.map { rows ->
            val root = rows.first()
            SelectionSetSummary(
                uid = root.uid,
                packageName = root.packageName,
                name = root.name,
                patchCounts = rows.mapNotNull { row ->
                    row.patchBundle?.let { it to row.patchCount }
                }.toMap()
            )
        }.sortedWith(SummaryNameComparator()).let { downstream.emit(it) }
    }
}
