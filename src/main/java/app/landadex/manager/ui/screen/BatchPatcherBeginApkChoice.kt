/*
 * Zero-argument callback that starts the view model's APK choice, passing the whole captured item
 * rather than just its id.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherBeginApkChoice(
    private val viewModel: BatchPatcherViewModel,
    private val item: BatchPatchItem
) : () -> Unit {
    override fun invoke() {
        viewModel.beginApkChoice(item)
    }
}
