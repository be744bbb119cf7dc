/*
 * Collects the combined installed-app triples and asks HomeApps to check the installed apps for
 * updates.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class InstalledAppUpdatesChecker(private val homeApps: HomeApps) : FlowCollector<Triple<List<InstalledApp>, List<SavedApp>, Boolean>> {
    override suspend fun emit(value: Triple<List<InstalledApp>, List<SavedApp>, Boolean>) {
        // Only the first element is used here.
        homeApps.checkInstalledAppsForUpdates(value.first)
    }
}
