/*
 * Forwards the offered map of each PatchUpdates value, with no default, so a null value is passed
 * on as null.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class HomeAppsOfferedMapCollector(
    private val collector: FlowCollector<Map<String, PatchInfo>?>
) : FlowCollector<PatchUpdates?> {

    override suspend fun emit(value: PatchUpdates?) {
        collector.emit(value?.offered)
    }
}
