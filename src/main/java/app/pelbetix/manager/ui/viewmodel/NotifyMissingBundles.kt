/*
 * Shows the missing-bundles profile toast through the view model's application.
 */
package app.pelbetix.manager.ui.viewmodel

import app.landadex.manager.R
import app.pelbetix.manager.util.toast

private fun SelectedAppInfoViewModel.notifyMissingBundles() {
    app.toast(app.getString(R.string.patch_profile_missing_bundles_toast))
}
