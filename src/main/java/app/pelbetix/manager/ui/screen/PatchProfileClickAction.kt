/*
 * Handles a tap on a patch profile row. In selection mode it adds or removes the profile id in the
 * view model's selection set; otherwise it resolves the profile in a coroutine and passes the
 * launch data to onProfileClick. loadingProfileId is shared state that blocks a second launch
 * while one resolves, and it is cleared however the coroutine ends. When allowUniversal is false,
 * profiles with universal patches are stored in blockedProfile and not launched.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import app.landadex.manager.R
import app.pelbetix.manager.ui.viewmodel.PatchProfileLaunchData
import app.pelbetix.manager.ui.viewmodel.PatchProfileListItem
import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel
import app.pelbetix.manager.util.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements () -> Unit, so an instance can be passed wherever a no-argument callback is expected.
 */
private class PatchProfileClickAction(
    private val selectionActive: Boolean,
    private val viewModel: PatchProfilesViewModel,
    private val profile: PatchProfileListItem,
    private val scope: CoroutineScope,
    private val loadingProfileId: MutableState<Int?>,
    private val context: Context,
    private val onProfileClick: (PatchProfileLaunchData) -> Unit,
    private val allowUniversal: MutableState<Boolean>,
    private val blockedProfile: MutableState<PatchProfileLaunchData?>
) : () -> Unit {
    override operator fun invoke() {
        val profileId = profile.id
        if (selectionActive) {
            if (profileId !in viewModel.selectedProfiles) {
                viewModel.selectedProfiles.add(profileId)
            } else {
                viewModel.selectedProfiles.remove(profileId)
            }
            return
        }
        // Only one profile resolves at a time; taps while any id is loading are dropped, not
        // queued.
        if (loadingProfileId.value != null) return
        loadingProfileId.value = profileId
        scope.launch {
            try {
                val launchData = viewModel.resolveProfile(profileId)
                if (launchData == null) {
                    context.toast(context.getString(R.string.patch_profile_launch_error))
                    return@launch
                }
                // Zero available bundles ends the launch, while missing or changed bundles below
                // only show a warning and the launch continues.
                if (launchData.availableBundleCount == 0) {
                    context.toast(context.getString(R.string.patch_profile_no_available_bundles_toast))
                    return@launch
                }
                if (launchData.missingBundles.isNotEmpty()) {
                    context.toast(context.getString(R.string.patch_profile_missing_bundles_toast))
                }
                if (launchData.changedBundles.isNotEmpty()) {
                    context.toast(context.getString(R.string.patch_profile_changed_patches_toast))
                }
                if (!allowUniversal.value && launchData.containsUniversalPatches) {
                    // On this path the data is stored and onProfileClick is not called.
                    blockedProfile.value = launchData
                    return@launch
                }
                onProfileClick(launchData)
            } finally {
                // This runs after early returns and exceptions alike, so the row never stays
                // marked as loading.
                loadingProfileId.value = null
            }
        }
    }
}
