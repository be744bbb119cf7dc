/*
 * Refreshes the view model's current app state once, when the effect first enters composition.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.pelbetix.manager.ui.viewmodel.InstalledAppInfoViewModel

@Composable
internal fun RefreshAppStateEffect(viewModel: InstalledAppInfoViewModel) {
    // A Unit key keeps it from rerunning on recomposition; with no installedApp, nothing happens.
    LaunchedEffect(Unit) {
        viewModel.installedApp?.let { currentApp ->
            viewModel.refreshCurrentAppState(currentApp)
        }
    }
}
