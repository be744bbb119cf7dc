/*
 * Runs one of four view-model actions on the installed app, chosen by the integer kind it was
 * built with: 0 uninstalls, 1 launches, 2 switches mounting, and any other value closes the
 * repatch dialog.
 */
package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.ui.viewmodel.InstalledAppInfoViewModel

class InstalledAppInfoScreenKtExternalSyntheticLambda11(
    val viewModel: InstalledAppInfoViewModel,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> viewModel.uninstall()
            1 -> viewModel.launch()
            2 -> {
                // A mounted app is remounted from its saved installation, and only an unmounted
                // one goes through mountOrUnmount.
                if (viewModel.isMounted()) {
                    viewModel.remountSavedInstallation()
                } else {
                    viewModel.mountOrUnmount()
                }
            }
            else -> {
                // Closes the repatch dialog and clears its selection
                viewModel.showRepatchDialog = false
                // Bundles, patches and options are all cleared together with the dialog flag.
                viewModel.repatchBundles = emptyList()
                viewModel.repatchPatches = emptyMap()
                viewModel.repatchOptions = emptyMap()
            }
        }
    }
}
