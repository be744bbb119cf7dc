package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

// Takes a single callback argument; its type follows the view model's declaration.
private fun confirmApkSearchAction(viewModel: BatchPatcherViewModel) = viewModel::confirmApkSearch
