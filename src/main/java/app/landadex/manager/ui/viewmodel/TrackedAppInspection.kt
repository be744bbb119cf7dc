/*
 * Takes a snapshot of one tracked app while holding a permit from the shared semaphore, which caps
 * how many snapshots run at once. The result is stored under the app's current package name only
 * if no newer generation was bumped and the active app is unchanged.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withPermit

internal suspend fun HomeApps.inspectTrackedApp(
    installed: InstalledApp,
    generation: Long
) {
    trackedAppInspectionSemaphore.withPermit {
        localApkSources.trackedAppSnapshot(installed)
    }.let { snapshot ->
        // Drop the result if a newer inspection started or the tracked app changed meanwhile.
        if (
            trackedInspectionGenerations[installed.currentPackageName] != generation ||
            activeTrackedApps[installed.currentPackageName] != installed
        ) {
            return@let
        }
        // Adding the entry replaces any older one for that package. The stored app lets later
        // pruning detect stale entries.
        _trackedSnapshots.update { snapshots ->
            snapshots + (
                installed.currentPackageName to HomeApps.TrackedSnapshotEntry(installed, snapshot)
            )
        }
    }
}
