/*
 * Adds each emitted package name to the pending package-change set held by HomeApps.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MountChangesPendingCollector(private val homeApps: HomeApps) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // update applies the addition atomically, and a name already pending leaves the set
        // unchanged.
        homeApps.pendingPackageChanges.update { it + value }
    }
}
