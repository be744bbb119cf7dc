/*
 * Exposes a bundle-map flow as a flow of total patch counts; every collect call re-collects the
 * source through PatchCountCollector.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchBundleInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PatchCountFlow(
    private val source: Flow<Map<*, PatchBundleInfo.Global>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(PatchCountCollector(collector))
    }
}
