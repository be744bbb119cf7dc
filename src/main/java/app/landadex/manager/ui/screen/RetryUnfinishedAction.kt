/*
 * Wraps retryUnfinished on the view model as a no-argument callback.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun retryUnfinishedAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::retryUnfinished
