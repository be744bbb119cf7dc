/*
 * Starts installPatchedApp on the stored PatcherViewModel each time this no-argument function is
 * called.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class InstallPatchedAppAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.installPatchedApp() }
}
