/*
 * Refreshes each emitted set of packages through HomeApps right away, with no delay or filtering.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class SavedPatchedApkChangesRefresher(private val homeApps: HomeApps) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        homeApps.refreshPackages(value)
    }
}
