/*
 * Toasts the blocked-profile description, with the universal patches safeguard string formatted
 * into it.
 */
package app.pelbetix.manager.ui.viewmodel

import app.landadex.manager.R
import app.pelbetix.manager.util.toast

private fun SelectedAppInfoViewModel.notifyProfileBlocked() {
    app.toast(
        app.getString(
            R.string.universal_patches_profile_blocked_description,
            app.getString(R.string.universal_patches_safeguard)
        )
    )
}
