/*
 * Asks HomeViewModel to check the installed apps for updates against the version of the source
 * whose uid is 0, and reruns when the app list or the source list changes.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

@Composable
private fun HomeScreenInstalledUpdateCheck(
    homeViewModel: HomeViewModel,
    allInstalledApps: MutableState<List<Any>>,
    sourcesState: MutableState<List<PatchBundleSource>>
) {
    LaunchedEffect(allInstalledApps.value, sourcesState.value) {
        // Does nothing while either list is empty.
        if (allInstalledApps.value.isEmpty() || sourcesState.value.isEmpty()) return@LaunchedEffect
        // If no source has uid 0, a null version is passed.
        val main = sourcesState.value.find { it.uid == 0 }
        homeViewModel.checkInstalledAppsForUpdates(main?.version, allInstalledApps.value)
    }
}
