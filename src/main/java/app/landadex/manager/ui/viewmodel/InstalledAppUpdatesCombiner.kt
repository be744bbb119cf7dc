package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateResult

internal class InstalledAppUpdatesCombiner {
    /**
     * Passes both lists through unchanged and adds whether update checks may run.
     */
    operator fun invoke(
        allInstalledApps: List<InstalledApp>,
        savedApps: List<SavedApp>,
        bundleUpdateProgress: BundleUpdateProgress?
    ): Triple<List<InstalledApp>, List<SavedApp>, Boolean> {
        // Updates are only checked when no bundle update is running or the last one finished cleanly
        val canCheckUpdates = bundleUpdateProgress == null ||
            bundleUpdateProgress.result == BundleUpdateResult.Success ||
            bundleUpdateProgress.result == BundleUpdateResult.NoUpdates
        // Any other bundle update result makes the flag false.
        return Triple(allInstalledApps, savedApps, canCheckUpdates)
    }
}
