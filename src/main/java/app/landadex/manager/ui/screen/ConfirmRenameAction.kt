/*
 * Turns the view model's confirmRename call into a () -> Unit callback object.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class ConfirmRenameAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.confirmRename() }
}
