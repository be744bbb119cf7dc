/*
 * Zero-argument callback that has the view model accept an unverified signature for the captured
 * item, passed by id.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherAcceptUnverified(
    private val viewModel: BatchPatcherViewModel,
    private val item: BatchPatchItem
) : () -> Unit {
    override fun invoke() {
        viewModel.acceptUnverifiedSignature(item.id)
    }
}
