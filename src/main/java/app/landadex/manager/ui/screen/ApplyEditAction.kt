/*
 * Wraps the view model's applyEdit as a no-argument callback for screens.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun applyEditAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::applyEdit
