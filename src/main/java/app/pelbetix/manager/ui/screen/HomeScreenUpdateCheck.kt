/*
 * Runs the installed-app update check against the version of the source whose uid is 0, but only
 * once bundle update progress reports Success or NoUpdates.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.repository.PatchBundleRepository
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

@Composable
private fun HomeScreenUpdateCheck(
    progress: PatchBundleRepository.BundleUpdateProgress?,
    homeViewModel: HomeViewModel,
    sourcesState: MutableState<List<PatchBundleSource>>,
    allInstalledApps: MutableState<List<Any>>
) {
    LaunchedEffect(progress, sourcesState.value, allInstalledApps.value) {
        // A null progress, or any other result, makes finished false, so the check is skipped.
        val finished = progress?.result == PatchBundleRepository.BundleUpdateResult.Success ||
                progress?.result == PatchBundleRepository.BundleUpdateResult.NoUpdates
        if (!finished) return@LaunchedEffect

        // The effect is also keyed on the sources and the apps, so while the result stays
        // finished, a change to either list runs the check again.
        val main = sourcesState.value.find { it.uid == 0 }
        homeViewModel.checkInstalledAppsForUpdates(main?.version, allInstalledApps.value)
    }
}
