/*
 * Zero-argument callback that asks the view model to toggle exclusion of the captured item, passed
 * by id.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherToggleExcluded(
    private val viewModel: BatchPatcherViewModel,
    private val item: BatchPatchItem
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleExcluded(item.id)
    }
}
