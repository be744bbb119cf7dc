/*
 * Handles a submitted profile name. It trims the name, ignores blank input, and otherwise renames
 * profile targetId through the view model inside the given coroutine scope. Each result shows its
 * own toast and then either clears the pending rename id or keeps the rename open with the
 * rejected name.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.work.WorkManager
import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel.RenameResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PatchProfilesRenameLambda(
    private val scope: CoroutineScope,
    private val model: PatchProfilesViewModel,
    private val targetId: Int,
    private val context: Context,
    private val renameProfileId: MutableState<Int?>,
    private val renameProfileName: MutableState<String?>,
) : Function1<String, Unit> {
    override fun invoke(newName: String) {
        val trimmed = newName.trim()
        // Whitespace-only input such as "  " trims to empty and returns without launching work or
        // changing any state.
        if (trimmed.isEmpty()) return
        // The rename runs asynchronously, so invoke returns before the result and its toast
        // arrive.
        scope.launch {
            when (model.renameProfile(targetId, trimmed)) {
                RenameResult.UPDATED -> {
                    WorkManager.toast(
                        context,
                        context.getString(
                            R.string.patch_profile_updated_toast,
                            trimmed,
                        ),
                    )
                    // Success clears the id, which ends the pending rename.
                    renameProfileId.value = null
                }

                RenameResult.DUPLICATE -> {
                    WorkManager.toast(
                        context,
                        context.getString(
                            R.string.patch_profile_duplicate_toast,
                            trimmed,
                        ),
                    )
                    // The id stays set and the trimmed name is stored, so the rename remains
                    // pending with the rejected name.
                    renameProfileName.value = trimmed
                }

                RenameResult.FAILED -> {
                    WorkManager.toast(
                        context,
                        context.getString(R.string.patch_profile_save_failed_toast),
                    )
                    // A failure clears the id just as success does, and only the toast text
                    // differs.
                    renameProfileId.value = null
                }
            }
        }
    }
}
