/*
 * Dispatches each emitted step to the view model. The collector keeps no state of its own, so
 * every step acts only through the view model and its coordinator.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel.AutoDownloadStep

import kotlinx.coroutines.flow.FlowCollector

// Carries out each auto-download step: wait, request a download, or start the
// queue.
internal class AutoDownloadStepCollector(
    private val viewModel: BatchPatcherViewModel
) : FlowCollector<AutoDownloadStep> {
    override suspend fun emit(value: AutoDownloadStep) {
        when (value) {
            AutoDownloadStep.Wait -> Unit
            AutoDownloadStep.StartQueue -> {
                // Clearing the flag before start() means it already reads false while the
                // coordinator starts.
                viewModel.setAutoStartPending(false)
                viewModel.coordinator.start()
            }

            is AutoDownloadStep.Request -> viewModel.requestAutoDownload(value.candidate)
        }
    }
}
