/*
 * Folds bundle update progress, bundle sources, loaded bundles and the patch count into one
 * loading flag. It is false only when the update result is not None, some source or patch exists,
 * and either no source is enabled, something has loaded, or an update was attempted.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateResult

internal class LoadingStateCombiner {
    operator fun invoke(
        progress: BundleUpdateProgress?,
        enabledSources: List<PatchBundleSource>,
        patchBundles: List<*>,
        patchCount: Int
    ): Boolean {
        val noPatchesYet = progress?.result == BundleUpdateResult.None
        val bundleUpdateNeeded = enabledSources.any { it.enabled }
        val hasBundles = enabledSources.isNotEmpty() || patchCount > 0
        val updateAttempted = progress?.result in setOf(
            BundleUpdateResult.NoInternet,
            BundleUpdateResult.Error,
            BundleUpdateResult.UpdatesAvailable
        )
        val bundleActionComplete = hasBundles &&
                (!bundleUpdateNeeded || patchBundles.isNotEmpty() || patchCount > 0 || updateAttempted)

        // Example: one enabled source, nothing loaded, patchCount 0 and result NoInternet make
        // updateAttempted true, so the flag is false.
        return !(!noPatchesYet && bundleActionComplete)
    }
}
