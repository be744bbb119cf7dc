package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the entry keyed by the source's UID from each emitted map and
 * forwards that source's patch list. Skips emission if the source has no
 * entry or no patches.
 */
internal class PatchBundleMapNotNullCollector(
    private val collector: FlowCollector<List<PatchInfo>>,
    private val source: PatchBundleSource
) : FlowCollector<Map<Int, PatchBundleInfo.Global>> {
    override suspend fun emit(value: Map<Int, PatchBundleInfo.Global>) {
        // A missing UID key or null patch list emits nothing. An empty list is still forwarded
        // downstream.
        value[source.uid]?.patches?.let { collector.emit(it) }
    }
}
