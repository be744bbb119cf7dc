/*
 * Zero-argument callback that asks the view model to force the version for the captured item,
 * passed by id.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherForceVersion(
    private val viewModel: BatchPatcherViewModel,
    private val item: BatchPatchItem
) : () -> Unit {
    override fun invoke() {
        viewModel.forceVersion(item.id)
    }
}
