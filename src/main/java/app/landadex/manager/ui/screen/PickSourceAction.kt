/*
 * Binds pickSource on the view model as a callback taking an Int and a Boolean.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun pickSourceAction(viewModel: BatchPatcherViewModel): ((Int, Boolean) -> Unit) = viewModel::pickSource
