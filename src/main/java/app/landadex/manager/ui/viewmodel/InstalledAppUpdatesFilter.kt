/*
 * Wraps a flow of installed-app triples so that each one passes through
 * InstalledAppUpdatesFilterCollector before reaching the downstream collector.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InstalledAppUpdatesFilter(private val source: Flow<Triple<List<InstalledApp>, List<SavedApp>, Boolean>>) : Flow<Triple<List<InstalledApp>, List<SavedApp>, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Triple<List<InstalledApp>, List<SavedApp>, Boolean>>) {
        // Each collect call subscribes to the source again with a fresh filtering collector.
        source.collect(InstalledAppUpdatesFilterCollector(collector))
    }
}
