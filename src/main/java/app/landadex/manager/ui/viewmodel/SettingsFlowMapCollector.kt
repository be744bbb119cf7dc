/*
 * Adapts a downstream collector of uid-to-name maps so that it can collect lists of bundle
 * sources.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.PatchBundleSource

import kotlinx.coroutines.flow.FlowCollector

class SettingsFlowMapCollector(
    private val collector: FlowCollector<Map<Int, String>>
) : FlowCollector<List<PatchBundleSource>> {
    /**
     * Duplicate uids keep the last source's name, and an empty list emits an empty map.
     */
    override suspend fun emit(value: List<PatchBundleSource>)
    {
        // Maps each bundle uid to its name
        collector.emit(value = value.associate { it.uid to it.name })
    }
}
