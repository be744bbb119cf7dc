/*
 * Hands the chosen Uri to the view model's exportSavedApp; the same call is made for every kind
 * value.
 */
package app.pelbetix.manager.ui.screen

import android.net.Uri
import app.pelbetix.manager.ui.viewmodel.InstalledAppInfoViewModel

class InstalledAppInfoScreenKtExternalSyntheticLambda7(
    val viewModel: InstalledAppInfoViewModel,
    val kind: Int
) : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        when (kind) {
            0 -> viewModel.exportSavedApp(uri)
            else -> viewModel.exportSavedApp(uri)
        }
    }
}
