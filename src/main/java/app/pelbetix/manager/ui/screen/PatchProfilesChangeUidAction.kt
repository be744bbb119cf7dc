/*
 * Asks the view model to give one local bundle in a profile a new UID, shows a toast for the
 * result, and then clears the shared change-UID target.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.work.WorkManager

import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel.ChangeUidResult

internal suspend fun patchProfilesChangeUidAction(
    model: PatchProfilesViewModel,
    target: ChangeUidTarget,
    newUid: Int,
    context: Context,
    changeUidTarget: MutableState<ChangeUidTarget?>,
) {
    val result = model.changeLocalBundleUid(target.profileId, target.bundleUid, newUid)
    when (result) {
        ChangeUidResult.UPDATED -> WorkManager.toast(
            context,
            context.getString(R.string.patch_profile_bundle_change_uid_success, newUid),
        )
        // DUPLICATE and NOT_FOUND share one message, and both format it with the requested newUid.
        ChangeUidResult.DUPLICATE, ChangeUidResult.NOT_FOUND -> WorkManager.toast(
            context,
            context.getString(R.string.patch_profile_bundle_change_uid_not_found, newUid),
        )
    }
    // Runs after every result because it sits outside the when, so a rejected UID still clears the
    // target.
    changeUidTarget.value = null
}
