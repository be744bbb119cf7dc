/*
 * Suspending helper that runs three steps in order: the bundle update with changelog clear, a
 * patch-option reload, and then a short toast.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import android.content.Context
import android.widget.Toast

import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.DashboardViewModel
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

/**
 * Updates the Landadex bundle, reloads patch options and notifies the user.
 */
internal suspend fun updateLandadexBundleAndLoadPatchOptions(
    dashboardViewModel: DashboardViewModel,
    viewModel: PatchOptionsViewModel,
    context: Context,
) {
    dashboardViewModel.updateLandadexBundleWithChangelogClear()
    viewModel.loadPatchOptions()
    // Toast.show needs a thread with a Looper, so callers should run this on the main thread.
    Toast.makeText(
        context,
        context.getString(R.string.landadex_home_updating_sources),
        Toast.LENGTH_SHORT,
    ).show()
}
