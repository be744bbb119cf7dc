/*
 * Keeps HomeViewModel.installedAppsLoading in step with bundle update progress, the installed-app
 * list and the patch count, and reruns whenever any of these changes.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.repository.PatchBundleRepository
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

@Composable
private fun HomeScreenInstalledAppsLoading(
    progress: PatchBundleRepository.BundleUpdateProgress?,
    homeViewModel: HomeViewModel,
    allInstalledApps: MutableState<List<Any>>,
    availablePatches: MutableState<Int>
) {
    LaunchedEffect(progress, allInstalledApps.value, availablePatches.value) {
        val hasBeenLoaded = allInstalledApps.value.isNotEmpty() || availablePatches.value > 0
        val noUpdatesPending = progress?.result == PatchBundleRepository.BundleUpdateResult.None
        // True if nothing is loaded yet or progress is None. A null progress is not None, so three
        // loaded apps with null progress gives false.
        homeViewModel.installedAppsLoading = noUpdatesPending || !hasBeenLoaded
    }
}
