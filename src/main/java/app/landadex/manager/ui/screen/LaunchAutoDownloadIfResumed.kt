/*
 * Launches a pending auto search's download only while the lifecycle is RESUMED, then cancels it
 * if the helper offer cannot open automatically.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle

import app.landadex.manager.ui.screen.home.ApkDownloadHelperOffer
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun launchAutoDownloadIfResumed(
    autoSearch: BatchPatcherViewModel.ApkSearch?,
    viewModel: BatchPatcherViewModel,
    lifecycleState: State<Lifecycle.State>,
    helpers: State<ApkDownloadHelperOffer>
) {
    if (autoSearch == null || lifecycleState.value != Lifecycle.State.RESUMED) return
    viewModel.onAutoDownloadLaunched()
    // A false openAutomatically() turns the launch just recorded into a cancellation.
    if (!helpers.value.openAutomatically()) viewModel.cancelAutoDownload()
}
