/*
 * Forwards the total patch count across all bundles in each emitted map: bundles with 3 and 5
 * patches give 8, an empty map gives 0.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchBundleInfo

import kotlinx.coroutines.flow.FlowCollector

internal class PatchCountCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<Map<*, PatchBundleInfo.Global>> {
    override suspend fun emit(value: Map<*, PatchBundleInfo.Global>) {
        downstream.emit(value.values.sumOf { it.patches.size })
    }
}
