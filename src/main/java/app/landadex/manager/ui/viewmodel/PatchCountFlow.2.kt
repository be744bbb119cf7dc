package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchBundleInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PatchCountFlow(
    private val upstream: Flow<Map<String, PatchBundleInfo.Global>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Emits the total patch count across all bundles for every upstream map; an empty map
        // emits 0.
        upstream.collect { map ->
            val count = map.values.sumOf { it.patches.size }
            collector.emit(count)
        }
    }
}
