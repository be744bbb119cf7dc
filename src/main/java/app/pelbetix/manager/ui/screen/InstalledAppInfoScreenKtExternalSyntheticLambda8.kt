/*
 * Wraps a view model and a callback and acts by kind: 0 and 1 store the callback as the back-click
 * handler, and any other kind runs the saved-app install step.
 */
package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.ui.viewmodel.InstalledAppInfoViewModel

class InstalledAppInfoScreenKtExternalSyntheticLambda8(
    val viewModel: InstalledAppInfoViewModel,
    val function: () -> Unit,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> viewModel.onBackClick = function
            1 -> viewModel.onBackClick = function
            else -> {
                // A pending mount warning is shown instead of installing right away
                if (viewModel.mountWarning != null) {
                    // installSavedApp is reached only when mountWarning is null.
                    function()
                } else {
                    viewModel.installSavedApp()
                }
            }
        }
    }
}
