/*
 * Forwards the ignored map of each PatchUpdates value and substitutes an empty map when the value
 * is null.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class HomeAppsIgnoredMapCollector(
    private val collector: FlowCollector<Map<String, Set<String>>>
) : FlowCollector<PatchUpdates?> {

    override suspend fun emit(value: PatchUpdates?) {
        collector.emit(value?.ignored ?: emptyMap())
    }
}
