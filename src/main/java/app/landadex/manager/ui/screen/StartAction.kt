/*
 * Wraps the view model's start as a no-argument callback for the screen.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun startAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::start
