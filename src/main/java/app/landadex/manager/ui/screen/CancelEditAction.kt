/*
 * Turns the view model's cancelEdit into a no-argument callback to pass around.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun cancelEditAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::cancelEdit
