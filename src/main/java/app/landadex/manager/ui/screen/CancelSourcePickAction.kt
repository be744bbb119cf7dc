/*
 * Gives cancelSourcePick of the given view model as a no-argument callback.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun cancelSourcePickAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::cancelSourcePick
