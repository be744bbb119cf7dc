/*
 * Wraps a flow of lists, emitting each list as one string of its items' toString values joined by
 * newlines.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BundlesUsedSummaryFlow(
    private val upstream: Flow<List<Any>>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { it ->
            val summary = it.joinToString("\n") { item ->
                item.toString()
            }
            // An empty list emits an empty string.
            collector.emit(summary)
        }
    }
}
