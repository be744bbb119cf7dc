/*
 * Binds dismissAttachPrompt on the view model into a no-argument callback.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun dismissAttachPromptAction(viewModel: BatchPatcherViewModel): (() -> Unit) = viewModel::dismissAttachPrompt
