/*
 * Forwards each invocation to declineRename on the held view model, as a () -> Unit.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class DeclineRenameAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.declineRename() }
}
