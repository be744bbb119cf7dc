/*
 * Wraps the view model's allowInteraction call as a no-argument callback object.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class AllowInteractionAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.allowInteraction() }
}
