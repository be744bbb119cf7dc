/*
 * Zero-argument callback that tells the view model to stop auto-download; it captures no item.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherStopAutoDownload(
    private val viewModel: BatchPatcherViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.stopAutoDownload()
    }
}
