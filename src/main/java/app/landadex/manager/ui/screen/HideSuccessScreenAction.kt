/*
 * Hides the success screen through PatcherViewModel whenever this () -> Unit object is invoked.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class HideSuccessScreenAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.hideSuccessScreen() }
}
