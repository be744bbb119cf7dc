/*
 * Calls openApp on the given InstallViewModel whenever invoked, as a () -> Unit.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.InstallViewModel

internal class OpenAppAction(private val viewModel: InstallViewModel) : () -> Unit {
    override fun invoke() { viewModel.openApp() }
}
