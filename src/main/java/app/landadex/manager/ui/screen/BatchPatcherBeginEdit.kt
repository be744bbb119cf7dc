/*
 * Zero-argument callback that hands the whole captured item to the view model's beginEdit when
 * invoked.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherBeginEdit(
    private val viewModel: BatchPatcherViewModel,
    private val item: BatchPatchItem
) : () -> Unit {
    override fun invoke() {
        viewModel.beginEdit(item)
    }
}
