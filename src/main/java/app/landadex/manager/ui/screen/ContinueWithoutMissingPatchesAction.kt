/*
 * Packages continueWithoutMissingPatches as a no-argument callback; each invocation forwards
 * straight to the held PatcherViewModel.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class ContinueWithoutMissingPatchesAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.continueWithoutMissingPatches() }
}
