/*
 * Binds the view model's cancelApkChoice into a plain no-argument callback.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun cancelApkChoiceAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::cancelApkChoice
