/*
 * Renames a bundle by setting its display name in the repository and reacting to the result.
 */
package app.pelbetix.manager.ui.screen.home

import android.content.Context
import app.landadex.manager.R
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.repository.PatchBundleRepository
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import app.pelbetix.manager.util.toast

internal suspend fun HomeViewModel.renameBundle(bundle: PatchBundleSource, value: String, context: Context) {
    // Blank input becomes null; for example, "  " trims to "" and is sent as null.
    val displayName = value.trim().ifEmpty { null }
    when (patchBundleRepository.setDisplayName(bundle.uid, displayName)) {
        // Success and Blank both close the rename dialog and clear the target bundle.
        PatchBundleRepository.DisplayNameUpdateResult.Success,
        PatchBundleRepository.DisplayNameUpdateResult.Blank -> {
            showRenameBundleDialog = false
            bundleToRename = null
        }

        // Duplicate and NotFound leave the dialog open and only show a toast.
        PatchBundleRepository.DisplayNameUpdateResult.Duplicate -> {
            context.toast(context.getString(R.string.sources_dialog_duplicate_name_error))
        }

        PatchBundleRepository.DisplayNameUpdateResult.NotFound -> {
            context.toast(context.getString(R.string.sources_dialog_missing_error))
        }
    }
}
