/*
 * Exposes the offered map of a PatchUpdates flow as a nullable map with no default; each collect
 * call collects the source flow anew.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeAppsOfferedMapFlow(
    private val thisUnsafeTransform: Flow<PatchUpdates?>
) : Flow<Map<String, PatchInfo>?> {

    override suspend fun collect(collector: FlowCollector<Map<String, PatchInfo>?>) {
        thisUnsafeTransform.collect(HomeAppsOfferedMapCollector(collector))
    }
}
