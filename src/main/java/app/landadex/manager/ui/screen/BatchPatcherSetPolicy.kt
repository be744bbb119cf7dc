/*
 * Single-argument callback that forwards whatever install policy it receives to the view model's
 * setPolicy; it captures no item.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.BatchInstallPolicy
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherSetPolicy(
    private val viewModel: BatchPatcherViewModel
) : (BatchInstallPolicy) -> Unit {
    override fun invoke(policy: BatchInstallPolicy) {
        viewModel.setPolicy(policy)
    }
}
