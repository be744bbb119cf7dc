package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class InstalledAppUpdatesFilterCollector(private val collector: FlowCollector<Triple<List<InstalledApp>, List<SavedApp>, Boolean>>) : FlowCollector<Triple<List<InstalledApp>, List<SavedApp>, Boolean>> {
    override suspend fun emit(value: Triple<List<InstalledApp>, List<SavedApp>, Boolean>) {
        val (allInstalledApps, savedApps, canCheckUpdates) = value
        // Forwards the triple unchanged only when both lists are non-empty and checks are allowed.
        if (allInstalledApps.isNotEmpty() && savedApps.isNotEmpty() && canCheckUpdates) {
            collector.emit(value)
        }
    }
}
