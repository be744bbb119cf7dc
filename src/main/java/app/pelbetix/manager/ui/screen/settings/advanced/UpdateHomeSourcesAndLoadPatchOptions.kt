/*
 * In sequence, refreshes the bundle sources, reloads the patch options and shows a toast. Being a
 * suspend function, it must be called from a coroutine.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import android.content.Context

import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel
import app.pelbetix.manager.util.toast

/**
 * Updates the bundle sources, reloads patch options, and shows the
 * "updating sources" toast.
 */
internal suspend fun updateHomeSourcesAndLoadPatchOptions(
    homeViewModel: HomeViewModel,
    patchOptionsViewModel: PatchOptionsViewModel,
    context: Context,
) {
    homeViewModel.updateLandadexBundleWithChangelogClear()
    // This runs only after the bundle update returns; an exception thrown there skips this reload
    // and the toast.
    patchOptionsViewModel.loadPatchOptions()
    context.toast(context.getString(R.string.home_updating_sources))
}
