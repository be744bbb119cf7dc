/*
 * Relays each call of this () -> Unit to rejectInteraction on the held PatcherViewModel.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class RejectInteractionAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.rejectInteraction() }
}
