/*
 * Waits briefly, refreshes the given packages through HomeApps, then clears the pending
 * package-change set.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal class PackageChangesRefresher(private val homeApps: HomeApps) {
    suspend fun refresh(packages: Set<String>) {
        delay(400.milliseconds)
        homeApps.refreshPackages(packages)
        // The set is cleared after the refresh returns, so names added during the delay or refresh
        // are discarded too.
        homeApps.pendingPackageChanges.value = emptySet()
    }
}
