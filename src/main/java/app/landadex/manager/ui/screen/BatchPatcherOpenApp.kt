/*
 * Callback asking the view model to open the app for the captured package name.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private class BatchPatcherOpenApp(
    private val viewModel: BatchPatcherViewModel,
    private val packageName: String
) : () -> Unit {
    override fun invoke() {
        viewModel.openApp(packageName)
    }
}
