/*
 * Exposes clearInaccessibleOptionPaths on PatcherViewModel as a () -> Unit, letting UI code pass
 * it where a callback is expected.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class ClearInaccessibleOptionPathsAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.clearInaccessibleOptionPaths() }
}
