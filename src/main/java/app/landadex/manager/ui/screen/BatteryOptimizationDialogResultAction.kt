/*
 * Adapts PatcherViewModel.onBatteryOptimizationDialogResult into a plain () -> Unit value, so a
 * dialog result callback can hold it.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class BatteryOptimizationDialogResultAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.onBatteryOptimizationDialogResult() }
}
