/*
 * Maps each pair of bundle update progress and an updating flag to a snackbar status on the view
 * model, and shows the snackbar only when some status results.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdatePhase
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateResult

import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarStatusCollector(
    private val vm: HomeViewModel,
) : FlowCollector<Pair<BundleUpdateProgress?, Boolean>> {

    override suspend fun emit(value: Pair<BundleUpdateProgress?, Boolean>) {
        val (progress, updating) = value
        val isQuietChecking = progress?.quiet == true &&
                progress.phase == BundleUpdatePhase.Checking

        val status = when (progress?.result) {
            BundleUpdateResult.Success,
            BundleUpdateResult.NoUpdates -> BundleUpdateStatus.Success

            BundleUpdateResult.NoInternet -> BundleUpdateStatus.Offline
            BundleUpdateResult.Error      -> BundleUpdateStatus.Error
            // With result None, Updating is shown unless the updating flag is set or a quiet
            // Checking phase is under way; for example, updating set to true gives null.
            BundleUpdateResult.None       -> if (updating || isQuietChecking) null
                else BundleUpdateStatus.Updating

            BundleUpdateResult.UpdatesAvailable,
            null -> null
        }

        // A null status hides the snackbar but leaves the previous snackbarStatus value as it was.
        vm.showBundleUpdateSnackbar = status != null
        if (status != null) {
            vm.snackbarStatus = status
        }
    }
}
