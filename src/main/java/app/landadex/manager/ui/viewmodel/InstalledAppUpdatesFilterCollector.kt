package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class InstalledAppUpdatesFilterCollector(private val collector: FlowCollector<Triple<List<InstalledApp>, List<SavedApp>, Boolean>>) : FlowCollector<Triple<List<InstalledApp>, List<SavedApp>, Boolean>> {
    override suspend fun emit(value: Triple<List<InstalledApp>, List<SavedApp>, Boolean>) {
        val (allInstalledApps, _, canCheckUpdates) = value
        // Forwards the triple unchanged only when there are installed apps and checks are allowed;
        // the checker looks at the installed apps alone, whether or not any app is saved.
        if (allInstalledApps.isNotEmpty() && canCheckUpdates) {
            collector.emit(value)
        }
    }
}
