/*
 * Exposes the ignored map of a PatchUpdates flow, with null updates becoming an empty map; each
 * collect call collects the source anew.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeAppsIgnoredMapFlow(
    private val thisUnsafeTransform: Flow<PatchUpdates?>
) : Flow<Map<String, Set<String>>> {

    override suspend fun collect(collector: FlowCollector<Map<String, Set<String>>>) {
        thisUnsafeTransform.collect(HomeAppsIgnoredMapCollector(collector))
    }
}
